package game.sprite2;

/**
 * Public-field record in which several int and byte fields start at -1 while the others keep Java
 * defaults. setKind only assigns kindCode.
 */
public final class Profile {
	public int id;
	public byte kindCode;
	public String label2;
	public int valueC = -1;
	public int valueD = -1;
	public boolean boolC;
	public byte byteE;
	public int valueA = -1;
	public byte byteB;
	public int valueE;
	public byte byteC = -1;
	public boolean flagSet;
	public String text = "";
	public boolean boolB;
	public short shortValue;
	public byte byteF;
	public int valueB = -1;
	public byte byteD = -1;
	public byte byteA = -1;
	public int valueF;
	
	public final void setKind(byte kind) {
		this.kindCode = kind;
	}
}
