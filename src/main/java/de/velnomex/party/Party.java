/*
 * Declares a party class that holds no state or behaviour.
 */
package de.velnomex.party;

public class Party {

}
