/*
 * Holds shared constants: many string codes whose names echo their values, a few int indexes and
 * flags, a router key, several extra-key names, and one activity path at four levels of URL
 * percent-encoding. As interface fields they are public static final compile-time constants, so
 * implementing classes use them unqualified and switch statements can use them as case labels.
 */
package com.jd.jrapp.library.common.source;

/**
 * 请求码
 *
 */
public interface RequestCodes {
	/**
	 * Each INDEX_n sits at the head of a row of string codes. The grouping is layout only, because
	 * nothing in the interface links an index to the codes beside it.
	 */
	int INDEX_10 = 10;
	/**
	 * Codes are Strings, so CODE_54 equals "54" under equals() but never the int 54; compare with
	 * equals(), not ==.
	 */
	String CODE_54 = "54";
	String CODE_113 = "113";
	String CODE_167 = "167";
	String CODE_5015 = "5015";
	
	int INDEX_11 = 11;
	String CODE_56 = "56";
	String CODE_114 = "114";
	String CODE_169 = "169";
	String CODE_5017 = "5017";
	
	int INDEX_12 = 12;
	String CODE_57 = "57";
	String CODE_115 = "115";
	String CODE_170 = "170";
	
	int INDEX_13 = 13;
	String CODE_58 = "58";
	String CODE_116 = "116";
	String CODE_171 = "171";
	
	int INDEX_14 = 14;
	String CODE_59 = "59";
	String CODE_117 = "117";
	String CODE_172 = "172";
	
	/**
	 * From here rows of four string codes continue without an INDEX header.
	 */
	String CODE_0 = "0";
	String CODE_60 = "60";
	String CODE_118 = "118";
	String CODE_173 = "173";
	
	String CODE_1 = "1";
	String CODE_61 = "61";
	String CODE_119 = "119";
	String CODE_174 = "174";
	
	String CODE_3 = "3";
	String CODE_64 = "64";
	String CODE_120 = "120";
	String CODE_175 = "175";
	
	String CODE_4 = "4";
	String CODE_65 = "65";
	String CODE_122 = "122";
	String CODE_176 = "176";
	
	String CODE_5 = "5";
	String CODE_66 = "66";
	String CODE_123 = "123";
	String CODE_180 = "180";
	
	String CODE_6 = "6";
	String CODE_67 = "67";
	String CODE_124 = "124";
	String CODE_177 = "177";
	
	String CODE_7 = "7";
	String CODE_68 = "68";
	String CODE_125 = "125";
	String CODE_178 = "178";
	
	String CODE_8 = "8";
	String CODE_70 = "70";
	String CODE_126 = "126";
	String CODE_179 = "179";
	
	String CODE_9 = "9";
	String CODE_71 = "71";
	String CODE_127 = "127";
	String CODE_181 = "181";
	
	String CODE_10 = "10";
	String CODE_72 = "72";
	String CODE_130 = "130";
	String CODE_182 = "182";
	
	String CODE_11 = "11";
	String CODE_73 = "73";
	String CODE_131 = "131";
	String CODE_183 = "183";
	
	String CODE_12 = "12";
	String CODE_75 = "75";
	String CODE_132 = "132";
	String CODE_184 = "184";
	
	String CODE_13 = "13";
	String CODE_76 = "76";
	String CODE_133 = "133";
	String CODE_185 = "185";
	
	String CODE_14 = "14";
	String CODE_78 = "78";
	String CODE_137 = "137";
	String CODE_121 = "121";
	
	String CODE_15 = "15";
	String CODE_79 = "79";
	String CODE_134 = "134";
	String CODE_2001 = "2001";
	
	String CODE_16 = "16";
	String CODE_80 = "80";
	String CODE_141 = "141";
	String CODE_2002 = "2002";
	
	String CODE_18 = "18";
	String CODE_81 = "81";
	String CODE_135 = "135";
	String CODE_2003 = "2003";
	
	String CODE_19 = "19";
	String CODE_83 = "83";
	String CODE_142 = "142";
	String CODE_2004 = "2004";
		
	String CODE_20 = "20";
	String CODE_84 = "84";
	String CODE_136 = "136";
	String CODE_2005 = "2005";
	
	String CODE_21 = "21";
	String CODE_85 = "85";
	String CODE_138 = "138";
	String CODE_2006 = "2006";
	
	String CODE_22 = "22";
	String CODE_86 = "86";
	String CODE_139 = "139";
	String CODE_2007 = "2007";
	
	String CODE_23 = "23";
	String CODE_87 = "87";
	String CODE_143 = "143";
	String CODE_2008 = "2008";
	
	String CODE_24 = "24";
	String CODE_88 = "88";
	String CODE_144 = "144";
	String CODE_2009 = "2009";

	String CODE_25 = "25";
	String CODE_89 = "89";
	String CODE_145 = "145";
	String CODE_2010 = "2010";

	String CODE_26 = "26";
	String CODE_90 = "90";
	String CODE_140 = "140";
	String CODE_2011 = "2011";

	String CODE_27 = "27";
	String CODE_91 = "91";
	String CODE_146 = "146";
	String CODE_2012 = "2012";

	String CODE_29 = "29";
	String CODE_92 = "92";
	String CODE_147 = "147";
	String CODE_2013 = "2013";

	String CODE_30 = "30";
	String CODE_93 = "93";
	String CODE_148 = "148";
	String CODE_2014 = "2014";

	String CODE_31 = "31";
	String CODE_94 = "94";
	String CODE_149 = "149";
	String CODE_2015 = "2015";

	String CODE_33 = "33";
	String CODE_95 = "95";
	String CODE_150 = "150";
	String CODE_2016 = "2016";

	String CODE_34 = "34";
	String CODE_96 = "96";
	String CODE_151 = "151";
	String CODE_2017 = "2017";

	String CODE_35 = "35";
	String CODE_97 = "97";
	String CODE_152 = "152";
	String CODE_2018 = "2018";
	
	String CODE_36 = "36";
	String CODE_98 = "98";
	String CODE_153 = "153";
	String CODE_2019 = "2019";
	
	String CODE_37 = "37";
	String CODE_99 = "99";
	String CODE_154 = "154";
	String CODE_3000 = "3000";
	
	/**
	 * Values overlap: FLAG_0 and INDEX_0 are both 0, and FLAG_1 and INDEX_1 are both 1, so an int
	 * alone does not show which constant was meant.
	 */
	int FLAG_0 = 0;
	String CODE_38 = "38";
	String CODE_100 = "100";
	String CODE_155 = "155";
	String CODE_5001 = "5001";
	
	int FLAG_1 = 1;
	String CODE_39 = "39";
	String CODE_101 = "101";
	String CODE_156 = "156";
	String CODE_5003 = "5003";
	
	/**
	 * FLAG_MINUS_1 is the only negative constant in this interface.
	 */
	int FLAG_MINUS_1 = -1;
	String CODE_40 = "40";
	String CODE_102 = "102";
	String CODE_157 = "157";
	String CODE_5004 = "5004";
	
	/**
	 * INDEX_0 to INDEX_9 join INDEX_10 to INDEX_14 above to form a contiguous 0 to 14 range.
	 */
	int INDEX_0 = 0;
	String CODE_43 = "43";
	String CODE_103 = "103";
	String CODE_158 = "158";
	String CODE_5005 = "5005";

	int INDEX_1 = 1;
	String CODE_44 = "44";
	String CODE_104 = "104";
	String CODE_159 = "159";
	String CODE_5006 = "5006";

	int INDEX_2 = 2;
	String CODE_45 = "45";
	String CODE_105 = "105";
	String CODE_160 = "160";
	String CODE_5007 = "5007";

	int INDEX_3 = 3;
	String CODE_46 = "46";
	String CODE_106 = "106";
	String CODE_161 = "161";
	String CODE_5008 = "5008";

	int INDEX_4 = 4;
	String CODE_47 = "47";
	String CODE_107 = "107";
	String CODE_168 = "168";
	String CODE_5009 = "5009";

	int INDEX_5 = 5;
	String CODE_48 = "48";
	String CODE_108 = "108";
	String CODE_162 = "162";
	String CODE_5010 = "5010";

	int INDEX_6 = 6;
	String CODE_49 = "49";
	String CODE_109 = "109";
	String CODE_163 = "163";
	String CODE_5011 = "5011";

	int INDEX_7 = 7;
	String CODE_50 = "50";
	String CODE_110 = "110";
	String CODE_164 = "164";
	String CODE_5012 = "5012";

	int INDEX_8 = 8;
	String CODE_52 = "52";
	String CODE_111 = "111";
	String CODE_165 = "165";
	String CODE_5013 = "5013";

	int INDEX_9 = 9;
	String CODE_53 = "53";
	String CODE_112 = "112";
	String CODE_166 = "166";
	String CODE_5014 = "5014";

	/**
	 * Names of extra keys. Writer and reader must agree on these string values; the constant names
	 * do not matter to them.
	 */
	String ROUTER_KEY = "Router";
	String KEY_PRODUCT_ID="keyProductID";
    String KEY_EXTRA_FORWARD_PARAM="keyExtraForwardParam";
	String KEY_EXTRA_FORWARD_PARAM_2="keyExtraForwardParam_2";
	String KEY_EXTRA_NFC_START_FROM="keyExtraNFCStartFrom";

	/**
	 * Each level percent-encodes the previous one: '/' becomes %2F, encoding again turns its '%'
	 * into %25 giving %252F, then %25252F. Decoding %25252F once gives %252F, twice gives %2F, and
	 * three times gives '/'.
	 */
	String URL_ACTIVITY="app.example/activity";
	String URL_ACTIVITY_ENCODED="app.example%2Factivity";
	String URL_ACTIVITY_DOUBLE_ENCODED="app.example%252Factivity";
	String URL_ACTIVITY_TRIPLE_ENCODED="app.example%25252Factivity";

	/**
	 * Same four levels for the rn subpath. Its trailing slash is encoded at every level as well,
	 * ending in %2F, %252F and %25252F.
	 */
	String URL_ACTIVITY_RN="app.example/activity/rn/";
	String URL_ACTIVITY_RN_ENCODED="app.example%2Factivity%2Frn%2F";
	String URL_ACTIVITY_RN_DOUBLE_ENCODED="app.example%252Factivity%252Frn%252F";
	String URL_ACTIVITY_RN_TRIPLE_ENCODED="app.example%25252Factivity%25252Frn%25252F";
}
