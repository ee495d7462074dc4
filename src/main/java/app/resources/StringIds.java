package app.resources;

/**
 * Resource id values.
 */
public abstract class StringIds {
  /**
   * Because the fields are assignable at runtime, any code writing to them changes every later
   * reader's id.
   */
  public static int id7f13007a = 0x7f13007a;
  public static int id7f1301a7 = 0x7f1301a7;
  public static int id7f1300a8 = 0x7f1300a8;
  public static int id7f1301a8 = 0x7f1301a8;
  public static int id7f1300b5 = 0x7f1300b5;
  public static int id7f1301a9 = 0x7f1301a9;
  public static int id7f1300bd = 0x7f1300bd;
  public static int id7f1301aa = 0x7f1301aa;
  public static int id7f1300c5 = 0x7f1300c5;
  public static int id7f1301ab = 0x7f1301ab;
  public static int id7f1300c6 = 0x7f1300c6;
  public static int id7f1301ac = 0x7f1301ac;
  public static int id7f1300c8 = 0x7f1300c8;
  public static int id7f1301ad = 0x7f1301ad;
  public static int id7f1300c9 = 0x7f1300c9;
  public static int id7f1301ae = 0x7f1301ae;
  public static int id7f1300ca = 0x7f1300ca;
  public static int id7f1301af = 0x7f1301af;
  public static int id7f1300cb = 0x7f1300cb;
  public static int id7f1301b0 = 0x7f1301b0;
  public static int id7f1300cc = 0x7f1300cc;
  public static int id7f1301b1 = 0x7f1301b1;
  public static int id7f1300cf = 0x7f1300cf;
  public static int id7f1301b2 = 0x7f1301b2;
  public static int id7f1300d1 = 0x7f1300d1;
  public static int id7f1301b3 = 0x7f1301b3;
  public static int id7f1300e9 = 0x7f1300e9;
  public static int id7f1301b4 = 0x7f1301b4;
  public static int id7f1300ea = 0x7f1300ea;
  public static int id7f1301b5 = 0x7f1301b5;
  public static int id7f1300eb = 0x7f1300eb;
  public static int id7f1301b6 = 0x7f1301b6;
  public static int id7f1300ec = 0x7f1300ec;
  public static int id7f1301b7 = 0x7f1301b7;
  public static int id7f1300ed = 0x7f1300ed;
  public static int id7f1301b8 = 0x7f1301b8;
  public static int id7f1300ee = 0x7f1300ee;
  public static int id7f1301b9 = 0x7f1301b9;
  public static int id7f1300ef = 0x7f1300ef;
  public static int id7f1301ba = 0x7f1301ba;
  public static int id7f1300f0 = 0x7f1300f0;
  public static int id7f1301bb = 0x7f1301bb;
  public static int id7f1300f9 = 0x7f1300f9;
  public static int id7f1301bc = 0x7f1301bc;
  public static int id7f1300fa = 0x7f1300fa;
  public static int id7f1301bd = 0x7f1301bd;
  public static int id7f1300fb = 0x7f1300fb;
  public static int id7f1301be = 0x7f1301be;
  public static int id7f1300fc = 0x7f1300fc;
  public static int id7f1301bf = 0x7f1301bf;
  public static int id7f1300fd = 0x7f1300fd;
  public static int id7f1301c0 = 0x7f1301c0;
  /**
   * Low entries appear mid-list; order carries no meaning and sorting is not required.
   */
  public static int id7f13001f = 0x7f13001f;
  public static int id7f1300fe = 0x7f1300fe;
  public static int id7f1301c1 = 0x7f1301c1;
  public static int id7f13002f = 0x7f13002f;
  public static int id7f1300ff = 0x7f1300ff;
  public static int id7f1301c2 = 0x7f1301c2;
  public static int id7f130038 = 0x7f130038;
  public static int id7f13010a = 0x7f13010a;
  public static int id7f1301c3 = 0x7f1301c3;
  public static int id7f130039 = 0x7f130039;
  public static int id7f13010b = 0x7f13010b;
  public static int id7f1301c4 = 0x7f1301c4;
  public static int id7f130041 = 0x7f130041;
  public static int id7f130179 = 0x7f130179;
  public static int id7f1301c5 = 0x7f1301c5;
  public static int id7f130047 = 0x7f130047;
  public static int id7f13017a = 0x7f13017a;
  public static int id7f1301cc = 0x7f1301cc;
  public static int id7f130048 = 0x7f130048;
  public static int id7f13017b = 0x7f13017b;
  public static int id7f1301ce = 0x7f1301ce;
  public static int id7f130049 = 0x7f130049;
  public static int id7f13017c = 0x7f13017c;
  public static int id7f1301cf = 0x7f1301cf;
  public static int id7f13004a = 0x7f13004a;
  public static int id7f13017d = 0x7f13017d;
  public static int id7f1301d2 = 0x7f1301d2;
  public static int id7f13005e = 0x7f13005e;
  public static int id7f130193 = 0x7f130193;
  public static int id7f1301d4 = 0x7f1301d4;
  public static int id7f13005f = 0x7f13005f;
  public static int id7f130195 = 0x7f130195;
  public static int id7f1301d5 = 0x7f1301d5;
  public static int id7f130060 = 0x7f130060;
  public static int id7f130196 = 0x7f130196;
  public static int id7f1301d6 = 0x7f1301d6;
  public static int id7f130061 = 0x7f130061;
  public static int id7f130199 = 0x7f130199;
  public static int id7f1301d7 = 0x7f1301d7;
  public static int id7f130062 = 0x7f130062;
  public static int id7f13019a = 0x7f13019a;
  public static int id7f1301d8 = 0x7f1301d8;
  public static int id7f130063 = 0x7f130063;
  public static int id7f13019b = 0x7f13019b;
  public static int id7f1301d9 = 0x7f1301d9;
  public static int id7f130065 = 0x7f130065;
  public static int id7f13019c = 0x7f13019c;
  public static int id7f1301da = 0x7f1301da;
  public static int id7f130066 = 0x7f130066;
  public static int id7f13019d = 0x7f13019d;
  public static int id7f1301db = 0x7f1301db;
  public static int id7f130067 = 0x7f130067;
  public static int id7f13019e = 0x7f13019e;
  public static int id7f1301dc = 0x7f1301dc;
  public static int id7f130068 = 0x7f130068;
  public static int id7f13019f = 0x7f13019f;
  public static int id7f1301dd = 0x7f1301dd;
  public static int id7f13006a = 0x7f13006a;
  public static int id7f1301a0 = 0x7f1301a0;
  public static int id7f1301e7 = 0x7f1301e7;
  public static int id7f13006b = 0x7f13006b;
  public static int id7f1301a1 = 0x7f1301a1;
  public static int id7f1301e9 = 0x7f1301e9;
  public static int id7f13006d = 0x7f13006d;
  public static int id7f1301a2 = 0x7f1301a2;
  public static int id7f1301ef = 0x7f1301ef;
  public static int id7f13006e = 0x7f13006e;
  public static int id7f1301a3 = 0x7f1301a3;
  public static int id7f1301f0 = 0x7f1301f0;
  public static int id7f130070 = 0x7f130070;
  public static int id7f1301a4 = 0x7f1301a4;
  public static int id7f130071 = 0x7f130071;
  public static int id7f1301a5 = 0x7f1301a5;
  public static int id7f130072 = 0x7f130072;
  /**
   * All values keep type byte 13; a value with another type byte would point at a different
   * resource kind.
   */
  public static int id7f1301a6 = 0x7f1301a6;
}
