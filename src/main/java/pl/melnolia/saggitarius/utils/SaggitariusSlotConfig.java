/*
 * Maps three-digit slot codes, written as zero-padded strings such as "011", to the sets of advert
 * types each slot accepts. Each set is built once as a public static constant, and many codes
 * share one set object through plain reference assignment. A static initializer block then puts
 * every constant into a private map under its code. Callers read that map through the single
 * static getter, and no code in this class changes the map or the sets after class initialization.
 */
package pl.melnolia.saggitarius.utils;

import java.util.EnumSet;
import java.util.HashMap;

import pl.melnolia.saggitarius.pojo.adverts.AdvertType;
import pl.melnolia.saggitarius.pojo.adverts.AdvertType.ADVERT_TYPE;

public class SaggitariusSlotConfig {
	/**
	 * Keyed by the exact code string, so lookups need the leading zeros: get("11") or get("2")
	 * returns null. Codes with no entry, such as "001", "004", "007" or "055", also return null.
	 * The map is declared before the sets but only receives entries in the static block further
	 * down.
	 */
	private static final HashMap<String, EnumSet<AdvertType.ADVERT_TYPE>> SLOT_CONFIG_NEW_ADVERTS_CODES = new HashMap<String, EnumSet<AdvertType.ADVERT_TYPE>>();
	/**
	 * A one-member EnumSet; EnumSet.of accepts a single element as well as several.
	 */
	public final static EnumSet<ADVERT_TYPE> SLOT_002 =  EnumSet.of(ADVERT_TYPE.INTERSTITIAL_IN_GALLERY);
	
	/**
	 * Combines the three rectangle types of SLOT_011 with the three banner types of SLOT_006 into
	 * one six-member set, built as its own object rather than from those constants.
	 */
	public final static EnumSet<ADVERT_TYPE> SLOT_003 = EnumSet.of(
			ADVERT_TYPE.NATIVE_RECTANGLE,
			ADVERT_TYPE.AD_MOB_RECTANGLE,
			ADVERT_TYPE.BUISNESS_CLICK_RECTANGLE,
			ADVERT_TYPE.NATIVE_BANNER,
			ADVERT_TYPE.AD_MOB_BANNER,
			ADVERT_TYPE.FACEBOOK_BANNER);
	
	/**
	 * The three rectangle types of SLOT_011 plus HARD_NATIVE_CAROUSEL, again built as a separate
	 * set.
	 */
	public final static EnumSet<ADVERT_TYPE> SLOT_005 =  EnumSet.of(
			ADVERT_TYPE.NATIVE_RECTANGLE,
			ADVERT_TYPE.AD_MOB_RECTANGLE,
			ADVERT_TYPE.BUISNESS_CLICK_RECTANGLE,
			ADVERT_TYPE.HARD_NATIVE_CAROUSEL);
	
	/**
	 * Banner-only set; its three types are also members of SLOT_003.
	 */
	public final static EnumSet<ADVERT_TYPE> SLOT_006 = EnumSet.of(
			ADVERT_TYPE.NATIVE_BANNER,
			ADVERT_TYPE.AD_MOB_BANNER,
			ADVERT_TYPE.FACEBOOK_BANNER);
	
	/**
	 * Like SLOT_002, this set serves one code only, here "008".
	 */
	public final static EnumSet<ADVERT_TYPE> SLOT_008 = EnumSet.of(
			ADVERT_TYPE.HARD_NATIVE_INTERSTITIAL);

	public final static EnumSet<ADVERT_TYPE> SLOT_009 = EnumSet.of(
			ADVERT_TYPE.ADHESSION_FULL,
			ADVERT_TYPE.ADHESSION_FULL,
			ADVERT_TYPE.ADHESSION_STANDARD);
	
	/**
	 * Unlike the rectangle and native groups, this set has no alias constants, so only code "010"
	 * maps to it.
	 */
	public final static EnumSet<ADVERT_TYPE> SLOT_010 = EnumSet.of(
			ADVERT_TYPE.INTERSTITIAL_STANDARD,
			ADVERT_TYPE.INTERSTITIAL_RESPONSIVE,
			ADVERT_TYPE.AD_MOB_INTERSTITIAL,
			ADVERT_TYPE.FACEBOOK_INTERSTITIAL);
	
	public final static EnumSet<ADVERT_TYPE> SLOT_011 = EnumSet.of(
			ADVERT_TYPE.NATIVE_RECTANGLE,
			ADVERT_TYPE.AD_MOB_RECTANGLE,
			ADVERT_TYPE.BUISNESS_CLICK_RECTANGLE);
	
	/**
	 * Each alias below points to the same EnumSet object as SLOT_011 rather than to a copy. The
	 * nineteen codes 011 to 029 therefore share one mutable set, and a change made through any one
	 * of them shows under all nineteen map keys.
	 */
	public final static EnumSet<ADVERT_TYPE> SLOT_012 = SLOT_011;
	public final static EnumSet<ADVERT_TYPE> SLOT_013 = SLOT_011;
	public final static EnumSet<ADVERT_TYPE> SLOT_014 = SLOT_011;
	public final static EnumSet<ADVERT_TYPE> SLOT_015 = SLOT_011;
	public final static EnumSet<ADVERT_TYPE> SLOT_016 = SLOT_011;
	public final static EnumSet<ADVERT_TYPE> SLOT_017 = SLOT_011;
	public final static EnumSet<ADVERT_TYPE> SLOT_018 = SLOT_011;
	public final static EnumSet<ADVERT_TYPE> SLOT_019 = SLOT_011;
	public final static EnumSet<ADVERT_TYPE> SLOT_020 = SLOT_011;
	public final static EnumSet<ADVERT_TYPE> SLOT_021 = SLOT_011;
	public final static EnumSet<ADVERT_TYPE> SLOT_022 = SLOT_011;
	public final static EnumSet<ADVERT_TYPE> SLOT_023 = SLOT_011;
	public final static EnumSet<ADVERT_TYPE> SLOT_024 = SLOT_011;
	public final static EnumSet<ADVERT_TYPE> SLOT_025 = SLOT_011;
	public final static EnumSet<ADVERT_TYPE> SLOT_026 = SLOT_011;
	public final static EnumSet<ADVERT_TYPE> SLOT_027 = SLOT_011;
	public final static EnumSet<ADVERT_TYPE> SLOT_028 = SLOT_011;
	public final static EnumSet<ADVERT_TYPE> SLOT_029 = SLOT_011;
	
	/**
	 * Shared the same way by the twenty codes 030 to 049.
	 */
	public final static EnumSet<ADVERT_TYPE> SLOT_030 = EnumSet.of(
			ADVERT_TYPE.NATIVE_AD_ARTICLE,
			ADVERT_TYPE.NATIVE_NETSPRINT,
			ADVERT_TYPE.NATIVE_FACEBOOK,
			ADVERT_TYPE.NATIVE_BUISNESS_CLICK);
	
	public final static EnumSet<ADVERT_TYPE> SLOT_031 = SLOT_030;
	public final static EnumSet<ADVERT_TYPE> SLOT_032 = SLOT_030;
	public final static EnumSet<ADVERT_TYPE> SLOT_033 = SLOT_030;
	public final static EnumSet<ADVERT_TYPE> SLOT_034 = SLOT_030;
	public final static EnumSet<ADVERT_TYPE> SLOT_035 = SLOT_030;
	public final static EnumSet<ADVERT_TYPE> SLOT_036 = SLOT_030;
	public final static EnumSet<ADVERT_TYPE> SLOT_037 = SLOT_030;
	public final static EnumSet<ADVERT_TYPE> SLOT_038 = SLOT_030;
	public final static EnumSet<ADVERT_TYPE> SLOT_039 = SLOT_030;
	public final static EnumSet<ADVERT_TYPE> SLOT_040 = SLOT_030;
	public final static EnumSet<ADVERT_TYPE> SLOT_041 = SLOT_030;
	public final static EnumSet<ADVERT_TYPE> SLOT_042 = SLOT_030;
	public final static EnumSet<ADVERT_TYPE> SLOT_043 = SLOT_030;
	public final static EnumSet<ADVERT_TYPE> SLOT_044 = SLOT_030;
	public final static EnumSet<ADVERT_TYPE> SLOT_045 = SLOT_030;
	public final static EnumSet<ADVERT_TYPE> SLOT_046 = SLOT_030;
	public final static EnumSet<ADVERT_TYPE> SLOT_047 = SLOT_030;
	public final static EnumSet<ADVERT_TYPE> SLOT_048 = SLOT_030;
	public final static EnumSet<ADVERT_TYPE> SLOT_049 = SLOT_030;
	
	/**
	 * Codes 050 to 054 share this one-member set, while 055 to 059 get no entry at all.
	 */
	public final static EnumSet<ADVERT_TYPE> SLOT_050 = EnumSet.of(
			ADVERT_TYPE.NATIVE_AD_OPINION);
	public final static EnumSet<ADVERT_TYPE> SLOT_051 = SLOT_050;
	public final static EnumSet<ADVERT_TYPE> SLOT_052 = SLOT_050;
	public final static EnumSet<ADVERT_TYPE> SLOT_053 = SLOT_050;
	public final static EnumSet<ADVERT_TYPE> SLOT_054 = SLOT_050;
	
	/**
	 * Shared by codes 060 to 064; 065 to 069 have no entry.
	 */
	public final static EnumSet<ADVERT_TYPE> SLOT_060 = EnumSet.of(
			ADVERT_TYPE.NATIVE_IMAGE);
	public final static EnumSet<ADVERT_TYPE> SLOT_061 = SLOT_060;
	public final static EnumSet<ADVERT_TYPE> SLOT_062 = SLOT_060;
	public final static EnumSet<ADVERT_TYPE> SLOT_063 = SLOT_060;
	public final static EnumSet<ADVERT_TYPE> SLOT_064 = SLOT_060;
	
	/**
	 * Shared by codes 070 to 074, the highest codes in the map.
	 */
	public final static EnumSet<ADVERT_TYPE> SLOT_070 = EnumSet.of(
			ADVERT_TYPE.PROMO_CHANNEL_OPENFM,
			ADVERT_TYPE.TELESHOW_PROMO_LINK);
	public final static EnumSet<ADVERT_TYPE> SLOT_071 = SLOT_070;
	public final static EnumSet<ADVERT_TYPE> SLOT_072 = SLOT_070;
	public final static EnumSet<ADVERT_TYPE> SLOT_073 = SLOT_070;
	public final static EnumSet<ADVERT_TYPE> SLOT_074 = SLOT_070;
	
	static{
		// Java runs static initializers in textual order, so this block runs after all the
		// constants above are built. It must stay below the fields it reads, because reading a
		// later-declared static field by simple name here would not compile. All 61 keys are
		// distinct, so no put overwrites an earlier one.
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("002", SLOT_002);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("003", SLOT_003);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("005", SLOT_005);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("006", SLOT_006);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("008", SLOT_008);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("009", SLOT_009);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("010", SLOT_010);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("011", SLOT_011);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("012", SLOT_012);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("013", SLOT_013);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("014", SLOT_014);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("015", SLOT_015);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("016", SLOT_016);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("017", SLOT_017);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("018", SLOT_018);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("019", SLOT_019);		
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("020", SLOT_020);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("021", SLOT_021);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("022", SLOT_022);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("023", SLOT_023);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("024", SLOT_024);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("025", SLOT_025);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("026", SLOT_026);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("027", SLOT_027);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("028", SLOT_028);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("029", SLOT_029);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("030", SLOT_030);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("031", SLOT_031);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("032", SLOT_032);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("033", SLOT_033);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("034", SLOT_034);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("035", SLOT_035);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("036", SLOT_036);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("037", SLOT_037);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("038", SLOT_038);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("039", SLOT_039);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("040", SLOT_040);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("041", SLOT_041);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("042", SLOT_042);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("043", SLOT_043);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("044", SLOT_044);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("045", SLOT_045);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("046", SLOT_046);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("047", SLOT_047);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("048", SLOT_048);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("049", SLOT_049);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("050", SLOT_050);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("051", SLOT_051);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("052", SLOT_052);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("053", SLOT_053);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("054", SLOT_054);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("060", SLOT_060);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("061", SLOT_061);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("062", SLOT_062);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("063", SLOT_063);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("064", SLOT_064);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("070", SLOT_070);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("071", SLOT_071);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("072", SLOT_072);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("073", SLOT_073);
		SLOT_CONFIG_NEW_ADVERTS_CODES.put("074", SLOT_074);
	}
	
	/**
	 * Returns the class's own map instance, not a copy, so every caller reads the same 61 entries
	 * and shares the same set objects. Class initialization completes before the first call, so
	 * the map is already full when it is returned.
	 */
	public static HashMap<String, EnumSet<ADVERT_TYPE>> getSlotConfigNewAdvertsCodes() {
		return SLOT_CONFIG_NEW_ADVERTS_CODES;
	}
}
