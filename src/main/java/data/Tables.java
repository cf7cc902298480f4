package data;

public final class Tables {
}
