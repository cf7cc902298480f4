public class Main { public static void main(String[] a) throws Exception {
  org.microemu.app.Headless.main(new String[]{"--appclassloader","system","t.M"});
  System.out.println("headless returned");
  for (int i=0;i<50 && t.M.inst==null;i++) Thread.sleep(100);
  System.out.println("inst=" + t.M.inst);
  System.exit(0);
}}
