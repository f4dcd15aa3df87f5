/*
 * Joins agent names into one string separated by % and splits such a string back into a collection
 * of names, keeping their order.
 */
package com.teldarex.for_.jadehelper;

import jade.core.AID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AidListCodec {

	public static String joinAids( List<AID> aids ) {
		String result = "";
		for (AID aid : aids) {
			result += aid.getName();

			// No separator follows the last element, so distinct AIDs a, b and c give a%b%c.
			if( aids.indexOf( aid ) != (aids.size() - 1) ) {
				result += "%";
			}
		}
		return result;
	}
	
	public static Collection<String> splitAids( String joinedAids ) {
		Collection<String> peersList = new ArrayList<String>();
		
		// Splitting an empty string would yield one empty name, so that case returns an empty
		// collection.
		String[] peers = joinedAids.isEmpty() ? new String[0] : joinedAids.split( "%" );
		for( int i = 0; i < peers.length; i++ ) {
			peersList.add( peers[i] );
		}
		
		return peersList;
	}
}
