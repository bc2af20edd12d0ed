package be.cyvarix.app2bizz.comparators;

import be.cyvarix.app2bizz.model.classes.Region;

import java.util.Comparator;

public class RegionComparator implements Comparator<Region>{

	@Override
	public int compare(Region lhs, Region rhs) {
		int result = 0;
		
		// A region without a position compares as equal to every other region.
		if(lhs.position != null && rhs.position != null){
			if(lhs.position > rhs.position)
				result = 1;
			else if( lhs.position < rhs.position)
				result = -1;
		}
		
		return result;
	}

}
