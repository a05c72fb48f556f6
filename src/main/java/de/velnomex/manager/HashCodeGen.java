/*
 * Produces the '#'-prefixed random numeric codes that ban and mute rows store.
 */
package de.velnomex.manager;

import java.security.SecureRandom;

public class HashCodeGen {

	/**
	 * Ten SecureRandom draws, each in [0, bound), are joined as decimal text without padding or
	 * separators, so the length varies; e.g. r1=7 then r2=42 begin the code #742.
	 */
	private static String generatehash() {
		Integer r1 = new SecureRandom().nextInt(9234);
		Integer r2 = new SecureRandom().nextInt(9032);
		Integer r3 = new SecureRandom().nextInt(900);
		Integer r4 = new SecureRandom().nextInt(9000);
		Integer r5 = new SecureRandom().nextInt(920030);
		Integer r6 = new SecureRandom().nextInt(900);
		Integer r7 = new SecureRandom().nextInt(90230);
		Integer r8 = new SecureRandom().nextInt(900);
		Integer r9 = new SecureRandom().nextInt(93200);
		Integer r10 = new SecureRandom().nextInt(900);
		return "#" + r1 + r2 + r3 + r4 + r5 + r6 + r7 + r8 + r9 + r10;
	}
	
	public static String generate() {
		return generatehash();
	}
}
