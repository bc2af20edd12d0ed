package be.cyvarix.app2bizz.comparators;

import be.cyvarix.app2bizz.model.classes.Region;

import java.util.Comparator;

public class RegionComparator implements Comparator<Region>{

	@Override
	public int compare(Region lhs, Region rhs) {
		int result = 0;
		
		// A region without a position comes before the regions that have one.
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
