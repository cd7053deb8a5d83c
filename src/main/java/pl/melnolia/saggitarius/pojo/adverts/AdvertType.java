/*
 * Maps numeric advert type ids to enum constants, each paired with the ISaggitariusFactory class
 * for that type, and groups the constants into fixed EnumSets by layout or size. Callers turn an
 * incoming id into a constant with getAdvertTypeBasedOnId, and the isAdvert* helpers then test
 * that constant against one of the sets. Any unknown id resolves to NONE. getHandledAdvertsString
 * goes the other way, flattening a set of constants into a semicolon-separated id list. The class
 * holds no mutable state of its own, and every set getter builds a new EnumSet on each call.
 */
package pl.melnolia.saggitarius.pojo.adverts;

import java.util.EnumSet;
import java.util.Iterator;

import pl.melnolia.saggitarius.factory.AdvertTypeAdhessionFull;
import pl.melnolia.saggitarius.factory.AdvertTypeAdhessionHalf;
import pl.melnolia.saggitarius.factory.AdvertTypeAdhessionStandard;
import pl.melnolia.saggitarius.factory.AdvertTypeAppTarget;
import pl.melnolia.saggitarius.factory.AdvertTypeBannerAdMob;
import pl.melnolia.saggitarius.factory.AdvertTypeBuisnessClick;
import pl.melnolia.saggitarius.factory.AdvertTypeBusinessClickRectangle;
import pl.melnolia.saggitarius.factory.AdvertTypeControl;
import pl.melnolia.saggitarius.factory.AdvertTypeFacebookBanner;
import pl.melnolia.saggitarius.factory.AdvertTypeFacebookInterstitial;
import pl.melnolia.saggitarius.factory.AdvertTypeFacebookNative;
import pl.melnolia.saggitarius.factory.AdvertTypeHardNativeCarousel;
import pl.melnolia.saggitarius.factory.AdvertTypeHardNativeInterstitial;
import pl.melnolia.saggitarius.factory.AdvertTypeInterstitialAdMob;
import pl.melnolia.saggitarius.factory.AdvertTypeInterstitialInGallery;
import pl.melnolia.saggitarius.factory.AdvertTypeInterstitialResponsive;
import pl.melnolia.saggitarius.factory.AdvertTypeInterstitialStandard;
import pl.melnolia.saggitarius.factory.AdvertTypeNativeAdArticle;
import pl.melnolia.saggitarius.factory.AdvertTypeNativeAdOpinion;
import pl.melnolia.saggitarius.factory.AdvertTypeNativeBanner;
import pl.melnolia.saggitarius.factory.AdvertTypeNativeImage;
import pl.melnolia.saggitarius.factory.AdvertTypeNetSprint;
import pl.melnolia.saggitarius.factory.AdvertTypeRectangle;
import pl.melnolia.saggitarius.factory.AdvertTypeRectangleAdMob;
import pl.melnolia.saggitarius.factory.AdvertTypeTeleshowProgramAny;
import pl.melnolia.saggitarius.factory.AdvertTypeTeleshowProgramDB;
import pl.melnolia.saggitarius.factory.AdvertTypeTeleshowPromoLink;
import pl.melnolia.saggitarius.factory.AdvertTypeVideoBreak;
import pl.melnolia.saggitarius.factory.AdvertTypeVideoPreRoll;
import pl.melnolia.saggitarius.factory.ISaggitariusFactory;

public class AdvertType{

	/**
	 * Each constant carries a distinct id. NONE has id 1 and a null factory class, so code that
	 * instantiates getFactoryClass() has to handle null for it. CONTROL's literal 000 is octal and
	 * equals 0. PROMO_CHANNEL_OPENFM reuses AdvertTypeControl as its factory. Declaration order is
	 * also the iteration order of any EnumSet of these constants, which is why NATIVE_IMAGE (4031)
	 * comes after the 7000s.
	 */
	public enum ADVERT_TYPE {
		NONE ( 1, null ),
		CONTROL ( 000 , AdvertTypeControl.class ),

		APP_TARGET ( 1036, AdvertTypeAppTarget.class ),

		NATIVE_AD_ARTICLE ( 2001, AdvertTypeNativeAdArticle.class ),
		NATIVE_AD_OPINION ( 2011, AdvertTypeNativeAdOpinion.class ),
		NATIVE_NETSPRINT ( 2021, AdvertTypeNetSprint.class ),
		NATIVE_BUISNESS_CLICK ( 2041, AdvertTypeBuisnessClick.class ),
		HARD_NATIVE_CAROUSEL ( 2101, AdvertTypeHardNativeCarousel.class ),
		NATIVE_FACEBOOK( 2201, AdvertTypeFacebookNative.class),


		NATIVE_RECTANGLE ( 3001, AdvertTypeRectangle.class ),
		AD_MOB_RECTANGLE ( 3011, AdvertTypeRectangleAdMob.class ),
		NATIVE_BANNER ( 3021, AdvertTypeNativeBanner.class ),
		AD_MOB_BANNER ( 3031, AdvertTypeBannerAdMob.class ),
		BUISNESS_CLICK_RECTANGLE ( 3041, AdvertTypeBusinessClickRectangle.class ),

		INTERSTITIAL_IN_GALLERY ( 4001, AdvertTypeInterstitialInGallery.class ),
		HARD_NATIVE_INTERSTITIAL ( 4011, AdvertTypeHardNativeInterstitial.class ),

		INTERSTITIAL_STANDARD ( 5001, AdvertTypeInterstitialStandard.class ),
		INTERSTITIAL_RESPONSIVE ( 5011, AdvertTypeInterstitialResponsive.class ),
		AD_MOB_INTERSTITIAL ( 5021, AdvertTypeInterstitialAdMob.class ),
		FACEBOOK_INTERSTITIAL(5201, AdvertTypeFacebookInterstitial.class ),

		ADHESSION_FULL ( 6001, AdvertTypeAdhessionFull.class ),
		ADHESSION_HALF ( 6011, AdvertTypeAdhessionHalf.class ),
		ADHESSION_STANDARD ( 6021, AdvertTypeAdhessionStandard.class ),
		FACEBOOK_BANNER(6201, AdvertTypeFacebookBanner.class),

		VIDEO_BREAK ( 7001, AdvertTypeVideoBreak.class ),
		VIDEO_PRE_ROLL ( 7011, AdvertTypeVideoPreRoll.class ),

		NATIVE_IMAGE ( 4031, AdvertTypeNativeImage.class),

		PROMO_CHANNEL_OPENFM ( 1041, AdvertTypeControl.class ),

		TELESHOW_PROGRAM_FROM_DB ( 1201, AdvertTypeTeleshowProgramDB.class ),
		TELESHOW_PROGRAM_ANY ( 1211, AdvertTypeTeleshowProgramAny.class ),
		TELESHOW_PROMO_LINK ( 1221, AdvertTypeTeleshowPromoLink.class );

		int mAdvertTypeId;
		Class< ? extends ISaggitariusFactory > mFactoryClass;

		ADVERT_TYPE ( int advertTypeId, Class< ? extends ISaggitariusFactory > factoryClass ){
			mAdvertTypeId = advertTypeId;
			mFactoryClass = factoryClass;
		}

		public int getAdvertTypeId(){
			return mAdvertTypeId;
		}

		public Class< ? extends ISaggitariusFactory > getFactoryClass(){
			return mFactoryClass;
		}

		/**
		 * Scans values() linearly in declaration order and returns the first constant whose id
		 * matches; because the ids are distinct, at most one can match. An id that is not listed,
		 * e.g. 9999, returns NONE, and so does 1, which is NONE's own id. Each call costs one pass
		 * over the 31 constants.
		 */
		public static ADVERT_TYPE getAdvertTypeBasedOnId( int advertTypeId ){
			for (ADVERT_TYPE type : ADVERT_TYPE.values()){
				if (type.getAdvertTypeId() == advertTypeId){
					return type;
				}
			}
			return NONE;
		}

	}

	/**
	 * Unknown ids resolve to NONE, which is in none of the sets below, so all three helpers return
	 * false for them. For example, isAdvertNative(0) resolves to CONTROL and returns true, while
	 * isAdvertNative(9999) returns false.
	 */
	public static boolean isAdvertNative( int advertTypeId ){
		return getNativeSet().contains(ADVERT_TYPE.getAdvertTypeBasedOnId(advertTypeId));
	}

	public static boolean isAdvertRectangle300x250( int advertTypeId ){
		return getRectangle_300_250_Set().contains(ADVERT_TYPE.getAdvertTypeBasedOnId(advertTypeId));
	}

	public static boolean isAdvertNative300x100( int advertTypeId ){
		return getNative_300_100_Set().contains(ADVERT_TYPE.getAdvertTypeBasedOnId(advertTypeId));
	}


	/**
	 * Returns a fresh set on each call, so a caller may add or remove constants without affecting
	 * any other caller. CONTROL is a member here, in getOverlaySet and in getFullSet.
	 */
	public static EnumSet<ADVERT_TYPE> getNativeSet(){
		return EnumSet.of( ADVERT_TYPE.CONTROL
				,ADVERT_TYPE.NATIVE_AD_ARTICLE
				,ADVERT_TYPE.NATIVE_AD_OPINION
				,ADVERT_TYPE.NATIVE_RECTANGLE
				,ADVERT_TYPE.NATIVE_BANNER
				,ADVERT_TYPE.NATIVE_NETSPRINT
				,ADVERT_TYPE.NATIVE_BUISNESS_CLICK
				,ADVERT_TYPE.NATIVE_FACEBOOK);
	}

	/**
	 * Groups the interstitial, adhession, AdMob, video, HARD_NATIVE_INTERSTITIAL and
	 * FACEBOOK_BANNER types; no isAdvert* helper in this class reads this set or getFullSet.
	 */
	public static EnumSet<ADVERT_TYPE> getOverlaySet(){
		return EnumSet.of( ADVERT_TYPE.CONTROL
				,ADVERT_TYPE.AD_MOB_INTERSTITIAL
				,ADVERT_TYPE.INTERSTITIAL_RESPONSIVE
				,ADVERT_TYPE.INTERSTITIAL_STANDARD
				,ADVERT_TYPE.FACEBOOK_BANNER
				,ADVERT_TYPE.FACEBOOK_INTERSTITIAL
				,ADVERT_TYPE.ADHESSION_FULL
				,ADVERT_TYPE.ADHESSION_HALF
				,ADVERT_TYPE.AD_MOB_RECTANGLE
				,ADVERT_TYPE.AD_MOB_BANNER
				,ADVERT_TYPE.ADHESSION_STANDARD
				,ADVERT_TYPE.HARD_NATIVE_INTERSTITIAL
				,ADVERT_TYPE.VIDEO_PRE_ROLL
				,ADVERT_TYPE.VIDEO_BREAK);
	}

	/**
	 * Contains every constant except NONE and AD_MOB_INTERSTITIAL. The listing order here has no
	 * effect, because an EnumSet always orders its members by declaration.
	 */
	public static EnumSet<ADVERT_TYPE> getFullSet(){
		return EnumSet.of( ADVERT_TYPE.INTERSTITIAL_STANDARD
				,ADVERT_TYPE.INTERSTITIAL_RESPONSIVE
				,ADVERT_TYPE.CONTROL
				,ADVERT_TYPE.NATIVE_BANNER
				,ADVERT_TYPE.NATIVE_NETSPRINT
				,ADVERT_TYPE.NATIVE_BUISNESS_CLICK
				,ADVERT_TYPE.APP_TARGET
				,ADVERT_TYPE.NATIVE_AD_ARTICLE
				,ADVERT_TYPE.NATIVE_AD_OPINION
				,ADVERT_TYPE.AD_MOB_BANNER
				,ADVERT_TYPE.NATIVE_FACEBOOK
				,ADVERT_TYPE.HARD_NATIVE_CAROUSEL
				,ADVERT_TYPE.NATIVE_RECTANGLE
				,ADVERT_TYPE.AD_MOB_RECTANGLE
				,ADVERT_TYPE.BUISNESS_CLICK_RECTANGLE
				,ADVERT_TYPE.INTERSTITIAL_IN_GALLERY
				,ADVERT_TYPE.HARD_NATIVE_INTERSTITIAL
				,ADVERT_TYPE.FACEBOOK_INTERSTITIAL
				,ADVERT_TYPE.ADHESSION_STANDARD
				,ADVERT_TYPE.ADHESSION_FULL
				,ADVERT_TYPE.ADHESSION_HALF
				,ADVERT_TYPE.FACEBOOK_BANNER
				,ADVERT_TYPE.VIDEO_BREAK
				,ADVERT_TYPE.VIDEO_PRE_ROLL
				,ADVERT_TYPE.NATIVE_IMAGE
				,ADVERT_TYPE.PROMO_CHANNEL_OPENFM
				,ADVERT_TYPE.TELESHOW_PROGRAM_FROM_DB
				,ADVERT_TYPE.TELESHOW_PROGRAM_ANY
				,ADVERT_TYPE.TELESHOW_PROMO_LINK);
	}

	public static EnumSet<ADVERT_TYPE> getRectangle_300_250_Set(){
		return EnumSet.of( ADVERT_TYPE.AD_MOB_RECTANGLE
				,ADVERT_TYPE.BUISNESS_CLICK_RECTANGLE
				,ADVERT_TYPE.TELESHOW_PROGRAM_FROM_DB
				,ADVERT_TYPE.TELESHOW_PROGRAM_ANY
				,ADVERT_TYPE.NATIVE_RECTANGLE
				,ADVERT_TYPE.HARD_NATIVE_CAROUSEL);

	}

	/**
	 * BUISNESS_CLICK_RECTANGLE belongs both to this set and to getRectangle_300_250_Set, so its id
	 * 3041 passes both isAdvertRectangle300x250 and isAdvertNative300x100.
	 */
	public static EnumSet<ADVERT_TYPE> getNative_300_100_Set(){
		return EnumSet.of( ADVERT_TYPE.NATIVE_AD_ARTICLE
				,ADVERT_TYPE.NATIVE_AD_OPINION
				,ADVERT_TYPE.NATIVE_NETSPRINT
				,ADVERT_TYPE.BUISNESS_CLICK_RECTANGLE
				,ADVERT_TYPE.NATIVE_FACEBOOK
				,ADVERT_TYPE.FACEBOOK_BANNER
				,ADVERT_TYPE.AD_MOB_BANNER
				,ADVERT_TYPE.NATIVE_BANNER);

	}

	/**
	 * Appends each id followed by ';' in the set's declaration order, then removes the last
	 * character. For example, {VIDEO_PRE_ROLL, CONTROL, NATIVE_IMAGE} gives "0;7011;4031". A null
	 * or empty set yields an empty string, and the length guard keeps deleteCharAt from running on
	 * an empty builder.
	 */
	public static String getHandledAdvertsString( EnumSet< AdvertType.ADVERT_TYPE > handledAdvertsFlags  ){
		StringBuilder builder = new StringBuilder();
		if( handledAdvertsFlags != null ){
			for( ADVERT_TYPE type : handledAdvertsFlags ){
				 builder.append(type.getAdvertTypeId()+";");
			}
		}
		// drop the trailing separator
		if( builder.length() > 0 ){
			builder.deleteCharAt( builder.length()-1 );
		}
		return builder.toString();
	}


}
