/*
 * Supplies a fixed lookup table of 129 layer definitions as comma-separated strings, each holding
 * an eight-character code, an integer field and a Korean feature name. The single static method
 * getTDLayer builds the array on every call, so callers share no state and each may alter its own
 * copy. Codes begin with a letter from A to G, and the entries appear in ascending code order,
 * grouped by that letter.
 */
package lib.Cs;

public class STDLayer 
{

	/**
	 * Returns an array with every slot filled; a caller can split each element on commas into
	 * exactly three fields, because none of the names contains a comma.
	 */
	public static String[] getTDLayer()
	{
		// nIndex is the next free slot; each post-increment both writes and advances it, so
		// entries land at indices 0 through 128 in the order written.
		int nIndex =0;
		// The length must equal the number of entries below: a 130th assignment would throw
		// ArrayIndexOutOfBoundsException, and removing an entry would leave the last slot null.
		String[] CodeLysers = new String[129];
		// Example: splitting this entry on commas gives the code A0013431, the integer 0, and the
		// name as the third field.
		CodeLysers[nIndex++] = "A0013431,0,고속국도(도로번호기호)";
		CodeLysers[nIndex++] = "A0013432,0,일반국도(도로번호기호)";
		CodeLysers[nIndex++] = "A0013433,0,지방도(도로번호기호)";
		CodeLysers[nIndex++] = "A0143411,0,버스정류장";
		// The integer field is not always 0; across the table it takes the values 0, 1, 3, 5 and
		// 32, and this method neither checks nor interprets it.
		CodeLysers[nIndex++] = "A0143412,1,택시정류장";
		CodeLysers[nIndex++] = "B0014211,0,특별시청";
		CodeLysers[nIndex++] = "B0014212,0,광역시청";
		CodeLysers[nIndex++] = "B0014213,0,도청";
		CodeLysers[nIndex++] = "B0014214,0,시청";
		CodeLysers[nIndex++] = "B0014215,0,군청";
		CodeLysers[nIndex++] = "B0014216,0,구청";
		CodeLysers[nIndex++] = "B0014218,0,주민센터";
		CodeLysers[nIndex++] = "B0014220,0,치안행정(미분류)";
		CodeLysers[nIndex++] = "B0014221,0,법원";
		CodeLysers[nIndex++] = "B0014222,0,경찰서";
		CodeLysers[nIndex++] = "B0014225,0,교도소_구치소";
		CodeLysers[nIndex++] = "B0014226,0,소년원";
		CodeLysers[nIndex++] = "B0014232,0,보건소";
		CodeLysers[nIndex++] = "B0014233,0,세무서";
		CodeLysers[nIndex++] = "B0014234,0,세관";
		CodeLysers[nIndex++] = "B0014235,0,우체국";
		CodeLysers[nIndex++] = "B0014236,0,기상대_측후소";
		CodeLysers[nIndex++] = "B0014237,0,전화국";
		CodeLysers[nIndex++] = "B0014238,0,병무청";
		CodeLysers[nIndex++] = "B0014242,0,농업기술센터";
		CodeLysers[nIndex++] = "B0014251,1,한국전력공사";
		CodeLysers[nIndex++] = "B0014311,0,공장";
		CodeLysers[nIndex++] = "B0014312,1,발전소";
		CodeLysers[nIndex++] = "B0014313,1,변전소";
		CodeLysers[nIndex++] = "B0014321,0,시장";
		CodeLysers[nIndex++] = "B0014322,0,백화점";
		CodeLysers[nIndex++] = "B0014323,0,관광음식점";
		CodeLysers[nIndex++] = "B0014333,5,양배수장";
		CodeLysers[nIndex++] = "B0014336,0,종축장";
		CodeLysers[nIndex++] = "B0014337,0,도축장";
		CodeLysers[nIndex++] = "B0014341,5,하수종말처리장";
		CodeLysers[nIndex++] = "B0014342,0,공단폐수처리장";
		CodeLysers[nIndex++] = "B0014343,3,축산폐수처리장";
		CodeLysers[nIndex++] = "B0014344,1,농공단지오폐수";
		// One of only two entries whose integer field is 32.
		CodeLysers[nIndex++] = "B0014345,32,간이오수처리장";
		CodeLysers[nIndex++] = "B0014346,0,분뇨처리장";
		CodeLysers[nIndex++] = "B0014511,0,호텔";
		CodeLysers[nIndex++] = "B0014512,0,여관";
		CodeLysers[nIndex++] = "B0014513,0,콘도미니엄";
		CodeLysers[nIndex++] = "B0014514,1,목욕탕";
		CodeLysers[nIndex++] = "B0014521,0,역";
		CodeLysers[nIndex++] = "B0014522,1,고속버스터미널";
		CodeLysers[nIndex++] = "B0014523,0,시외버스터미널";
		CodeLysers[nIndex++] = "B0014524,0,창고";
		CodeLysers[nIndex++] = "B0014525,0,공항";
		CodeLysers[nIndex++] = "B0014526,5,자동차정비수리소";
		CodeLysers[nIndex++] = "B0014527,5,세차장";
		CodeLysers[nIndex++] = "B0014610,0,병원(미분류)";
		CodeLysers[nIndex++] = "B0014615,3,약국";
		CodeLysers[nIndex++] = "C0032254,0,선착장";
		CodeLysers[nIndex++] = "C0096311,5,우물";
		CodeLysers[nIndex++] = "C0106312,5,관정";
		CodeLysers[nIndex++] = "C0125335,5,온천";
		CodeLysers[nIndex++] = "C0152261,1,해수욕장";
		CodeLysers[nIndex++] = "C0166233,0,등대(유간수)";
		CodeLysers[nIndex++] = "C0166234,0,등대(무간수)";
		CodeLysers[nIndex++] = "C0166235,0,항공등대";
		CodeLysers[nIndex++] = "C0195334,0,광산";
		CodeLysers[nIndex++] = "C0205341,32,공지";
		CodeLysers[nIndex++] = "C0220205,0,보조지지주";
		CodeLysers[nIndex++] = "C0223367,0,가로등";
		CodeLysers[nIndex++] = "C0226232,0,방범등";
		CodeLysers[nIndex++] = "C0236241,0,전화주";
		CodeLysers[nIndex++] = "C0236242,0,전력주";
		CodeLysers[nIndex++] = "C0236244,0,공동주";
		CodeLysers[nIndex++] = "C0240016,1,지역난방맨홀";
		CodeLysers[nIndex++] = "C0240017,1,송유맨홀";
		CodeLysers[nIndex++] = "C0246340,0,맨홀(미분류)";
		CodeLysers[nIndex++] = "C0246341,0,맨홀(공통구)";
		CodeLysers[nIndex++] = "C0246342,1,맨홀(가스관)";
		CodeLysers[nIndex++] = "C0246343,3,맨홀(전화)";
		CodeLysers[nIndex++] = "C0246344,1,맨홀(전기)";
		CodeLysers[nIndex++] = "C0246345,5,맨홀(하수)";
		CodeLysers[nIndex++] = "C0246346,5,맨홀(상수)";
		CodeLysers[nIndex++] = "C0246347,3,맨홀(통신선)";
		CodeLysers[nIndex++] = "C0256324,1,소화전";
		CodeLysers[nIndex++] = "C0266330,5,관측소(미분류)";
		CodeLysers[nIndex++] = "C0285311,0,묘지";
		CodeLysers[nIndex++] = "C0285316,1,유적지";
		CodeLysers[nIndex++] = "C0325315,0,성";
		CodeLysers[nIndex++] = "C0336211,1,기념비";
		CodeLysers[nIndex++] = "C0336212,0,묘비";
		CodeLysers[nIndex++] = "C0340325,0,시계탑";
		CodeLysers[nIndex++] = "C0346224,1,전파탑";
		CodeLysers[nIndex++] = "C0356213,0,동상";
		CodeLysers[nIndex++] = "C0356214,0,석등";
		CodeLysers[nIndex++] = "C0363361,0,공중전화";
		CodeLysers[nIndex++] = "C0363362,0,우체통";
		CodeLysers[nIndex++] = "C0382262,5,수영장";
		CodeLysers[nIndex++] = "C0385322,0,테니스장";
		CodeLysers[nIndex++] = "C0385323,0,운동장";
		CodeLysers[nIndex++] = "C0385324,0,어린이놀이터";
		CodeLysers[nIndex++] = "C0403366,0,게시판";
		CodeLysers[nIndex++] = "C0403426,0,광고판";
		CodeLysers[nIndex++] = "C0413422,0,안내표지";
		CodeLysers[nIndex++] = "C0413423,0,지시표지";
		CodeLysers[nIndex++] = "C0413424,1,규제표지";
		CodeLysers[nIndex++] = "C0413425,1,주의표지";
		CodeLysers[nIndex++] = "C0423365,1,주유소";
		CodeLysers[nIndex++] = "C0443363,0,휴게소";
		CodeLysers[nIndex++] = "C0443364,0,주차장";
		CodeLysers[nIndex++] = "C0493376,1,신호등";
		CodeLysers[nIndex++] = "C0503375,0,건널목차단기";
		CodeLysers[nIndex++] = "C0513369,1,도로반사경";
		CodeLysers[nIndex++] = "C0556354,1,헬기장";
		CodeLysers[nIndex++] = "D0015211,5,논";
		CodeLysers[nIndex++] = "D0015212,3,밭";
		CodeLysers[nIndex++] = "D0015213,3,과수원";
		CodeLysers[nIndex++] = "D0015221,3,잔디";
		CodeLysers[nIndex++] = "D0015222,3,화단";
		CodeLysers[nIndex++] = "D0015223,3,정원수";
		CodeLysers[nIndex++] = "D0025215,3,황무지";
		CodeLysers[nIndex++] = "D0025216,3,조림지";
		CodeLysers[nIndex++] = "D0025231,3,활엽수";
		CodeLysers[nIndex++] = "D0025232,3,침엽수";
		CodeLysers[nIndex++] = "D0025234,3,대나무숲";
		CodeLysers[nIndex++] = "D0036351,3,독립수(활엽수)";
		CodeLysers[nIndex++] = "D0036352,3,독립수(침엽수)";
		CodeLysers[nIndex++] = "D0045214,3,목초지";
		CodeLysers[nIndex++] = "E0052114,5,호수_저수지";
		CodeLysers[nIndex++] = "F0027217,0,표고점";
		CodeLysers[nIndex++] = "G0022321,0,갯벌";
		CodeLysers[nIndex++] = "G0022323,5,습지";
		// This is the 129th entry, written at index 128, after which nIndex equals the array
		// length.
		CodeLysers[nIndex++] = "G0022324,5,염전";
		// The array is returned without caching, so the next call builds a fresh one.
		return CodeLysers;
	}

}
