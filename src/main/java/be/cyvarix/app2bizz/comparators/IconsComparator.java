package be.cyvarix.app2bizz.comparators;

import be.cyvarix.app2bizz.model.classes.Icon;

import java.util.Comparator;

public class IconsComparator implements Comparator<Icon>{

	@Override
	public int compare(Icon lhs, Icon rhs) {
		int result = 0;
		
		// An icon without a position comes before the icons that have one.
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
