/*
 * Small string, output and error helpers, plus the degree-to-radian factor.
 */
package com.RenveRex.OhWhatADungeon;

class bb_std_lang{
	static final double D2R=Math.PI/180.0;
	public static String replace(String t_str,String t_find,String t_rep){
		return t_str.replace(t_find,t_rep);
	}
	public static int length(String[] t_arr){
		return t_arr.length;
	}
	// Every field is kept, empty and trailing ones too
	public static String[] split(String t_str,String t_sep){
		// Quoting makes the separator literal, and the limit of -1 keeps trailing empty fields:
		// "a{{b{" split on "{" gives a, "", b, "".
		return t_str.split(java.util.regex.Pattern.quote(t_sep),-1);
	}
	public static int print(String t_str){
		System.out.println(t_str);
		return 0;
	}
	// Throws; GameActivity ends the program on the message ""
	public static int error(String t_err){
		throw new RuntimeException(t_err);
	}
}
