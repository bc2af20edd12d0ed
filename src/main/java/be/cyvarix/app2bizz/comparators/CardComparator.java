package be.cyvarix.app2bizz.comparators;

import be.cyvarix.app2bizz.model.classes.Card;

import java.util.Comparator;

public class CardComparator implements Comparator<Card>{

	@Override
	public int compare(Card lhs, Card rhs) {
		int result = 0;
		
		// A card without a position comes before the cards that have one.
		if(lhs.position != null && rhs.position != null){
			if(lhs.position > rhs.position)
				result = 1;
			else if( lhs.position < rhs.position)
				result = -1;
		} else if(lhs.position != null || rhs.position != null){
			result = lhs.position == null ? -1 : 1;
		}
		
		return result;
	}

}
