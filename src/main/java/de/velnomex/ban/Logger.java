/*
 * Keeps an in-memory list of log lines and prints them to standard output on request. log appends
 * one formatted entry, and sendtoconsole prints every entry between two separator lines followed
 * by a timestamp. sendtoconsole does not clear the list, so each call prints all entries gathered
 * so far.
 */
package de.velnomex.ban;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Logger {

	/**
	 * Grows by one entry per log call and is never trimmed here, so it holds every entry since
	 * class load.
	 */
	public static ArrayList<String> log = new ArrayList<String>();
	
	/**
	 * Synchronized on the class, like sendtoconsole, so adding and printing do not interleave
	 * through these methods.
	 */
	public static synchronized void log(String from, String value){
		
		// For example, log("[Ban]", "x") stores "[Ban]  ->  x"; a null from becomes the text
		// "null".
		log.add(String.valueOf(from) + "  ->  " + value); 
	}
	
	public static synchronized void sendtoconsole(){
		
		if(!log.isEmpty()){
		
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		Date date=cal.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		
		String dateString = sdf.format(date);
		
		// Prefixed to each entry, giving lines such as "[LOGGER]->FROM->[Ban]  ->  x".
		String l = "[LOGGER]->FROM->";
		System.out.println("--------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------");
		for(String logs : log){
		System.out.println("  ");
		System.out.println(l+logs);
		System.out.println("  ");
		}
		System.out.println("LOG PRINTED ON DATE: "+dateString);
		System.out.println("--------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------------");
		}else {
			System.out.println("[LOGGER]LOG IS EMPTY");
		}
	}
	
}
