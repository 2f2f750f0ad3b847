/*
 * Turns two kinds of input into drawable resource ids. getJobIcon reduces a job id to its parent
 * job through DatabaseHelper, reads that parent's icon name and resolves it by name in the app
 * package, using MainActivity.appContext for both lookups. getLinkIcon lower-cases a url, tests it
 * against a fixed set of substring patterns and returns the icon of the last one that matches in
 * check order, or sm_unknown when none match.
 */
package ir.sellario.Tools;

import ir.sellario.Coole.MainActivity;
import ir.sellario.Coole.R;
import ir.sellario.SQLite.DatabaseHelper;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Get_Icon {

	private DatabaseHelper cool;
	private int Parent_ID_Job;

	/**
	 * This makes two database lookups for a child id (the child, then its parent) and one for a
	 * parent id. cool and Parent_ID_Job are overwritten on every call. For example, 12 has two
	 * digits and is used as it is, while 1203 has four and is replaced by its stored
	 * Parent_ID_Job.
	 */
	public int getJobIcon (int Job_ID){

		cool = DatabaseHelper.getInstance(MainActivity.appContext);

		// Ids shorter than four digits are already parent jobs
		if(String.valueOf(Job_ID).length()<4)
			Parent_ID_Job = Job_ID;
		else
			Parent_ID_Job = cool.getJob(Job_ID).Parent_ID_Job;

		// Icon_Job holds a drawable resource name rather than an id, and it is resolved below.
		String str_icon = cool.getJob(Parent_ID_Job).Icon_Job;

		// getIdentifier searches only drawables and yields 0 when no drawable has that name.
		return MainActivity.appContext.getResources().getIdentifier(str_icon, "drawable",MainActivity.appContext.getPackageName());

	}

	/**
	 * getLinkIcon returns this when no pattern below matches.
	 */
	private int default_link_icon  = R.drawable.sm_unknown;
	/**
	 * These work as substring checks. An unescaped '.' matches any character, and the trailing '+'
	 * only lets the last letter repeat. getLinkIcon lower-cases the url first, so case is ignored.
	 */
	private Pattern patternGEDM 		= Pattern.compile("sellario.ir+");
	private Pattern patternTelegram 	= Pattern.compile("telegram+");
	private Pattern patternTelegram2 	= Pattern.compile("t.me+");
	private Pattern patternViber 		= Pattern.compile("viber+");
	private Pattern patternAparat 		= Pattern.compile("aparat+");
	private Pattern patternYouTube    	= Pattern.compile("youtube.com+");
	private Pattern patternFacebook   	= Pattern.compile("facebook.com+");
	private Pattern patternGoogle	 	= Pattern.compile("plus.google+");
	private Pattern patternPicasa	 	= Pattern.compile("picasa+");
	private Pattern patternPinterest  	= Pattern.compile("pinterest.com+");
	private Pattern patternTwitter	 	= Pattern.compile("twitter.com+");
	private Pattern patternWhatsapp	 	= Pattern.compile("whatsapp+");
	private Pattern patternWordpress  	= Pattern.compile("wordpress.com+");
	private Pattern patternLinkedin	 	= Pattern.compile("linkedin.com+");
	private Pattern patternInstagram  	= Pattern.compile("instagram+");
	private Pattern patternYelp		 	= Pattern.compile("yelp+");
	private Pattern patternGooglePlay 	= Pattern.compile("play.google+");
	private Pattern patternCoole	 	= Pattern.compile("coole+");
	private Pattern patternVkontakte	= Pattern.compile("vkontakte+");
	private Pattern patternWechat	 	= Pattern.compile("wechat+");
	private Pattern patternVinevimeo 	= Pattern.compile("vinevimeo+");

	/**
	 * url must not be null. Every pattern is tested, and the if chain lets a later match overwrite
	 * an earlier one. A url containing both 'youtube.com' and 'coole' ends with sm_coole, because
	 * coole is checked later.
	 */
	public int getLinkIcon(String url){

		int icon = default_link_icon;
		// Locale.ROOT keeps the lower-casing independent of the device language, so an 'I' always
		// becomes 'i'.
		url = url.toLowerCase(Locale.ROOT);

		Matcher GEDM   		= patternGEDM.matcher(url);
		Matcher Telegram 	= patternTelegram.matcher(url);
		Matcher Telegram2 	= patternTelegram2.matcher(url);
		Matcher Viber 		= patternViber.matcher(url);
		Matcher Aparat 		= patternAparat.matcher(url);
		Matcher YouTube		= patternYouTube.matcher(url);
		Matcher Facebook	= patternFacebook.matcher(url);
		Matcher Google		= patternGoogle.matcher(url);
		Matcher Picasa		= patternPicasa.matcher(url);
		Matcher Pinterest	= patternPinterest.matcher(url);
		Matcher Twitter		= patternTwitter.matcher(url);
		Matcher Whatsapp	= patternWhatsapp.matcher(url);
		Matcher Wordpress	= patternWordpress.matcher(url);
		Matcher Linkedin	= patternLinkedin.matcher(url);
		Matcher Instagram	= patternInstagram.matcher(url);
		Matcher Yelp		= patternYelp.matcher(url);
		Matcher GooglePlay	= patternGooglePlay.matcher(url);
		Matcher coole		= patternCoole.matcher(url);
		Matcher Vkontakte	= patternVkontakte.matcher(url);
		Matcher Wechat		= patternWechat.matcher(url);
		Matcher Vinevimeo	= patternVinevimeo.matcher(url);

		// find looks for the pattern anywhere in the url instead of requiring the whole string to
		// match.
		boolean containsGEDM    	= GEDM.find();
		boolean containsTelegram   	= Telegram.find();
		boolean containsTelegram2   = Telegram2.find();
		boolean containsViber   	= Viber.find();
		boolean containsAparat  	= Aparat.find();
		boolean containsYouTube    	= YouTube.find();
		boolean containsFacebook   	= Facebook.find();
		boolean containsGoogle	   	= Google.find();
		boolean containsPicasa	   	= Picasa.find();
		boolean containsPinterest	= Pinterest.find();
		boolean containsTwitter    	= Twitter.find();
		boolean containsWhatsapp	= Whatsapp.find();
		boolean containsWordpress 	= Wordpress.find();
		boolean containsLinkedin   	= Linkedin.find();
		boolean containsInstagram 	= Instagram.find();
		boolean containsYelp	 	= Yelp.find();
		boolean containsGooglePlay 	= GooglePlay.find();
		boolean containscoole	 	= coole.find();
		boolean containsVkontakte 	= Vkontakte.find();
		boolean containsWechat 		= Wechat.find();
		boolean containsVinevimeo 	= Vinevimeo.find();

		// Later matches take precedence over earlier ones
		if(containsGEDM)
			icon = R.drawable.sm_gedm;
		if(containsTelegram)
			icon = R.drawable.sm_telegram;
		// Both telegram patterns map to the same icon.
		if(containsTelegram2)
			icon = R.drawable.sm_telegram;
		if(containsViber)
			icon = R.drawable.sm_viber;
		if(containsAparat)
			icon = R.drawable.sm_aparat;
		if(containsYouTube)
			icon = R.drawable.sm_youtube;
		if(containsFacebook)
			icon = R.drawable.sm_facebook;
		if(containsGoogle)
			icon = R.drawable.sm_google_plus;
		if(containsPicasa)
			icon = R.drawable.sm_picasa;
		if(containsPinterest)
			icon = R.drawable.sm_pinterest;
		if(containsTwitter)
			icon = R.drawable.sm_twitter;
		if(containsWhatsapp)
			icon = R.drawable.sm_whatsapp;
		if(containsWordpress)
			icon = R.drawable.sm_wordpress;
		if(containsLinkedin)
			icon = R.drawable.sm_linkedin;
		if(containsInstagram)
			icon = R.drawable.sm_instagram;
		if(containsYelp)
			icon = R.drawable.sm_yelp;
		if(containsGooglePlay)
			icon = R.drawable.sm_google_play;
		if(containscoole)
			icon = R.drawable.sm_coole;
		if(containsVkontakte)
			icon = R.drawable.sm_vkontakte;
		if(containsWechat)
			icon = R.drawable.sm_wechat;
		if(containsVinevimeo)
			icon = R.drawable.sm_vinevimeo;

		return icon;

	}

}
