/*
 * Builds a 256-entry table of packed int color values, filled by an instance initializer that runs
 * each time an AColor is constructed. Callers read entries straight from the public aColor array.
 * Nothing in the class computes or checks a color.
 */
package lib.Draw.background;

public class AColor {

    /**
     * Public and mutable, so any holder can overwrite entries. Each instance owns its own 256-slot
     * array, so a change made through one instance does not show in another. Valid indices are 0
     * to 255; any other index throws ArrayIndexOutOfBoundsException.
     */
    public int[] aColor;

    //1~255 - AutoCad Color index
    {
        // As an instance initializer this runs before the body of the implicit constructor, so the
        // table is rebuilt for every new AColor. A hex literal whose leading byte is FF exceeds
        // Integer.MAX_VALUE, so Java stores it as a negative int. Code that compares or orders
        // these values must treat them as bit patterns, not as magnitudes.
        aColor = new int[256];
        // Index 0 is filled even though the note above starts the range at 1. It holds the same
        // value as indices 7 and 255, so a lookup gives the same result for all three.
        aColor[0] = 0xFF000000;
        // Indices 1 to 6 come back as the first entry of later blocks: 10 equals 1, 50 equals 2,
        // 90 equals 3, 130 equals 4, 170 equals 5 and 210 equals 6. Editing one entry of such a
        // pair leaves the other unchanged, so the pair no longer matches.
        aColor[1] = 0xFFFF0000;
        aColor[2] = 0xFFFFFF00;
        aColor[3] = 0xFF00FF00;
        aColor[4] = 0xFF00FFFF;
        aColor[5] = 0xFF0000FF;
        aColor[6] = 0xFFFF00FF;
        aColor[7] = 0xFF000000;
        aColor[8] = 0xFF414141;
        aColor[9] = 0xFF808080;

        // From here through index 249 the table runs in twenty-four blocks of ten consecutive
        // indices, each set by one group of ten assignments. Keeping that layout makes it easy to
        // find and change a given index.
        aColor[10] = 0xFFFF0000;
        aColor[11] = 0xFFFFAAAA;
        aColor[12] = 0xFFBD0000;
        aColor[13] = 0xFFBD7E7E;
        aColor[14] = 0xFF810000;
        aColor[15] = 0xFF815656;
        aColor[16] = 0xFF680000;
        aColor[17] = 0xFF684545;
        aColor[18] = 0xFF4F0000;
        aColor[19] = 0xFF4F3535;

        aColor[20] = 0xFFFF3F00;
        aColor[21] = 0xFFFFBFAA;
        aColor[22] = 0xFFBD2E00;
        aColor[23] = 0xFFBD8D7E;
        aColor[24] = 0xFF811F00;
        aColor[25] = 0xFF816056;
        aColor[26] = 0xFF681900;
        aColor[27] = 0xFF684E45;
        aColor[28] = 0xFF4F1300;
        aColor[29] = 0xFF4F3B35;

        aColor[30] = 0xFFFF7F00;
        aColor[31] = 0xFFFFD4AA;
        aColor[32] = 0xFFBD5E00;
        aColor[33] = 0xFFBD9D7E;
        aColor[34] = 0xFF814000;
        aColor[35] = 0xFF816B56;
        aColor[36] = 0xFF683400;
        aColor[37] = 0xFF685645;
        aColor[38] = 0xFF4F2700;
        aColor[39] = 0xFF4F4235;

        aColor[40] = 0xFFFFBF00;
        aColor[41] = 0xFFFFEAAA;
        aColor[42] = 0xFFBD8D00;
        aColor[43] = 0xFFBDAD7E;
        aColor[44] = 0xFF816000;
        aColor[45] = 0xFF817656;
        aColor[46] = 0xFF684E00;
        aColor[47] = 0xFF685F45;
        aColor[48] = 0xFF4F3B00;
        aColor[49] = 0xFF4F4935;

        aColor[50] = 0xFFFFFF00;
        aColor[51] = 0xFFFFFFAA;
        aColor[52] = 0xFFBDBD00;
        aColor[53] = 0xFFBDBD7E;
        aColor[54] = 0xFF818100;
        aColor[55] = 0xFF818156;
        aColor[56] = 0xFF686800;
        aColor[57] = 0xFF686845;
        aColor[58] = 0xFF4F4F00;
        aColor[59] = 0xFF4F4F35;

        aColor[60] = 0xFFBFFF00;
        aColor[61] = 0xFFEAFFAA;
        aColor[62] = 0xFF8DBD00;
        aColor[63] = 0xFFADBD7E;
        aColor[64] = 0xFF608100;
        aColor[65] = 0xFF768156;
        aColor[66] = 0xFF4E6800;
        aColor[67] = 0xFF5F6845;
        aColor[68] = 0xFF3B4F00;
        aColor[69] = 0xFF494F35;

        aColor[70] = 0xFF7FFF00;
        aColor[71] = 0xFFD4FFAA;
        aColor[72] = 0xFF5EBD00;
        aColor[73] = 0xFF9DBD7E;
        aColor[74] = 0xFF408100;
        aColor[75] = 0xFF6B8156;
        aColor[76] = 0xFF346800;
        aColor[77] = 0xFF566845;
        aColor[78] = 0xFF274F00;
        aColor[79] = 0xFF424F35;

        aColor[80] = 0xFF3FFF00;
        aColor[81] = 0xFFBFFFAA;
        aColor[82] = 0xFF2EBD00;
        aColor[83] = 0xFF8DBD7E;
        aColor[84] = 0xFF1F8100;
        aColor[85] = 0xFF608156;
        aColor[86] = 0xFF196800;
        aColor[87] = 0xFF4E6845;
        aColor[88] = 0xFF134F00;
        aColor[89] = 0xFF3B4F35;

        aColor[90] = 0xFF00FF00;
        aColor[91] = 0xFFAAFFAA;
        aColor[92] = 0xFF00BD00;
        aColor[93] = 0xFF7EBD7E;
        aColor[94] = 0xFF008100;
        aColor[95] = 0xFF568156;
        aColor[96] = 0xFF006800;
        aColor[97] = 0xFF456845;
        aColor[98] = 0xFF004F00;
        aColor[99] = 0xFF354F35;

        aColor[100] = 0xFF00FF3F;
        aColor[101] = 0xFFAAFFBF;
        aColor[102] = 0xFF00BD2E;
        aColor[103] = 0xFF7EBD8D;
        aColor[104] = 0xFF00811F;
        aColor[105] = 0xFF568160;
        aColor[106] = 0xFF006819;
        aColor[107] = 0xFF45684E;
        aColor[108] = 0xFF004F13;
        aColor[109] = 0xFF354F3B;

        aColor[110] = 0xFF00FF7F;
        aColor[111] = 0xFFAAFFD4;
        aColor[112] = 0xFF00BD5E;
        aColor[113] = 0xFF7EBD9D;
        aColor[114] = 0xFF008140;
        aColor[115] = 0xFF56816B;
        aColor[116] = 0xFF006834;
        aColor[117] = 0xFF456856;
        aColor[118] = 0xFF004F27;
        aColor[119] = 0xFF354F42;

        aColor[120] = 0xFF00FFBF;
        aColor[121] = 0xFFAAFFEA;
        aColor[122] = 0xFF00BD8D;
        aColor[123] = 0xFF7EBDAD;
        aColor[124] = 0xFF008160;
        aColor[125] = 0xFF568176;
        aColor[126] = 0xFF00684E;
        aColor[127] = 0xFF45685F;
        aColor[128] = 0xFF004F3B;
        aColor[129] = 0xFF354F49;

        aColor[130] = 0xFF00FFFF;
        aColor[131] = 0xFFAAFFFF;
        aColor[132] = 0xFF00BDBD;
        aColor[133] = 0xFF7EBDBD;
        aColor[134] = 0xFF008181;
        aColor[135] = 0xFF568181;
        aColor[136] = 0xFF006868;
        aColor[137] = 0xFF456868;
        aColor[138] = 0xFF004F4F;
        aColor[139] = 0xFF354F4F;

        aColor[140] = 0xFF00BFFF;
        aColor[141] = 0xFFAAEAFF;
        aColor[142] = 0xFF008DBD;
        aColor[143] = 0xFF7EADBD;
        aColor[144] = 0xFF006081;
        aColor[145] = 0xFF567681;
        aColor[146] = 0xFF004E68;
        aColor[147] = 0xFF455F68;
        aColor[148] = 0xFF003B4F;
        aColor[149] = 0xFF35494F;

        aColor[150] = 0xFF007FFF;
        aColor[151] = 0xFFAAD4FF;
        aColor[152] = 0xFF005EBD;
        aColor[153] = 0xFF7E9DBD;
        aColor[154] = 0xFF004081;
        aColor[155] = 0xFF566B81;
        aColor[156] = 0xFF003468;
        aColor[157] = 0xFF455668;
        aColor[158] = 0xFF00274F;
        aColor[159] = 0xFF35424F;

        aColor[160] = 0xFF003FFF;
        aColor[161] = 0xFFAABFFF;
        aColor[162] = 0xFF002EBD;
        aColor[163] = 0xFF7E8DBD;
        aColor[164] = 0xFF001F81;
        aColor[165] = 0xFF566081;
        aColor[166] = 0xFF001968;
        aColor[167] = 0xFF454E68;
        aColor[168] = 0xFF00134F;
        aColor[169] = 0xFF353B4F;

        aColor[170] = 0xFF0000FF;
        aColor[171] = 0xFFAAAAFF;
        aColor[172] = 0xFF0000BD;
        aColor[173] = 0xFF7E7EBD;
        aColor[174] = 0xFF000081;
        aColor[175] = 0xFF565681;
        aColor[176] = 0xFF000068;
        aColor[177] = 0xFF454568;
        aColor[178] = 0xFF00004F;
        aColor[179] = 0xFF35354F;

        aColor[180] = 0xFF3F00FF;
        aColor[181] = 0xFFBFAAFF;
        aColor[182] = 0xFF2E00BD;
        aColor[183] = 0xFF8D7EBD;
        aColor[184] = 0xFF1F0081;
        aColor[185] = 0xFF605681;
        aColor[186] = 0xFF190068;
        aColor[187] = 0xFF4E4568;
        aColor[188] = 0xFF13004F;
        aColor[189] = 0xFF3B354F;

        aColor[190] = 0xFF7F00FF;
        aColor[191] = 0xFFD4AAFF;
        aColor[192] = 0xFF5E00BD;
        aColor[193] = 0xFF9D7EBD;
        aColor[194] = 0xFF400081;
        aColor[195] = 0xFF6B5681;
        aColor[196] = 0xFF340068;
        aColor[197] = 0xFF564568;
        aColor[198] = 0xFF27004F;
        aColor[199] = 0xFF42354F;

        aColor[200] = 0xFFBF00FF;
        aColor[201] = 0xFFEAAAFF;
        aColor[202] = 0xFF8D00BD;
        aColor[203] = 0xFFAD7EBD;
        aColor[204] = 0xFF600081;
        aColor[205] = 0xFF765681;
        aColor[206] = 0xFF4E0068;
        aColor[207] = 0xFF5F4568;
        aColor[208] = 0xFF3B004F;
        aColor[209] = 0xFF49354F;

        aColor[210] = 0xFFFF00FF;
        aColor[211] = 0xFFFFAAFF;
        aColor[212] = 0xFFBD00BD;
        aColor[213] = 0xFFBD7EBD;
        aColor[214] = 0xFF810081;
        aColor[215] = 0xFF815681;
        aColor[216] = 0xFF680068;
        aColor[217] = 0xFF684568;
        aColor[218] = 0xFF4F004F;
        aColor[219] = 0xFF4F354F;

        aColor[220] = 0xFFFF00BF;
        aColor[221] = 0xFFFFAAEA;
        aColor[222] = 0xFFBD008D;
        aColor[223] = 0xFFBD7EAD;
        aColor[224] = 0xFF810060;
        aColor[225] = 0xFF815676;
        aColor[226] = 0xFF68004E;
        aColor[227] = 0xFF68455F;
        aColor[228] = 0xFF4F003B;
        aColor[229] = 0xFF4F3549;

        aColor[230] = 0xFFFF007F;
        aColor[231] = 0xFFFFAAD4;
        aColor[232] = 0xFFBD005E;
        aColor[233] = 0xFFBD7E9D;
        aColor[234] = 0xFF810040;
        aColor[235] = 0xFF81566B;
        aColor[236] = 0xFF680034;
        aColor[237] = 0xFF684556;
        aColor[238] = 0xFF4F0027;
        aColor[239] = 0xFF4F3542;

        aColor[240] = 0xFFFF003F;
        aColor[241] = 0xFFFFAABF;
        aColor[242] = 0xFFBD002E;
        aColor[243] = 0xFFBD7E8D;
        aColor[244] = 0xFF81001F;
        aColor[245] = 0xFF815660;
        aColor[246] = 0xFF680019;
        aColor[247] = 0xFF68454E;
        aColor[248] = 0xFF4F0013;
        aColor[249] = 0xFF4F353B;

        // The last six entries, 250 to 255, form a short block outside the ten-per-block pattern,
        // and index 255 repeats the value at index 0.
        aColor[250] = 0xFF333333;
        aColor[251] = 0xFF505050;
        aColor[252] = 0xFF696969;
        aColor[253] = 0xFF828282;
        aColor[254] = 0xFFBEBEBE;
        aColor[255] = 0xFF000000;
    }
}
