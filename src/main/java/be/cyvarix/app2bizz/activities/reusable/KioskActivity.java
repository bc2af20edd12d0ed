package be.cyvarix.app2bizz.activities.reusable;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.common.base.App2BizzSherlockActivity;
import be.cyvarix.app2bizz.adapters.UniversalAdapter;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.model.classes.Audios;
import be.cyvarix.app2bizz.model.classes.Card;
import be.cyvarix.app2bizz.model.classes.Group;
import be.cyvarix.app2bizz.model.classes.Quizz;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Locale;

public class KioskActivity extends App2BizzSherlockActivity {
	
	  private ListView liste;
	  /**
	   * Read from the _intent_type extra; null when absent. In this class 2 means cards, 5 quiz, 1
	   * audio and 3 movie.
	   */
	  private Integer groupType;
	  private ArrayList<Group> groups = new ArrayList<Group>();
	  /**
	   * Group ids parsed from the visible groups in the same order as the rows, so a row position
	   * indexes both groups and groupIds.
	   */
	  private ArrayList<String> groupIds = new ArrayList<String>();

	@Override
	protected int getLayoutId() {
		return R.layout.kiosk_layout;
	}

	@Override
	protected void recupComponents() {
		liste = (ListView) findViewById(R.id.kiosk_listview);
		 
		 if(getIntent().hasExtra(getString(R.string._intent_type))){
        	 groupType = getIntent().getIntExtra(getString(R.string._intent_type), -1);
         }
         
         if(getIntent().hasExtra(getString(R.string._intent_liste))){
        	 groups = (ArrayList<Group>) getIntent().getSerializableExtra(getString(R.string._intent_liste));
         }else{
        	 try {
				// Only groups of this type with is_shared false are loaded, in ascending position
				// order. On SQLException the list stays empty.
				groups = (ArrayList<Group>) App2biz.dbh.getDao(Group.class).queryBuilder()
						.orderBy("position", true).where().eq("type", String.valueOf(groupType)).and()
						.eq("is_shared", false).query();
			} catch (SQLException e) {
				e.printStackTrace();
			}
         }
         
         if (groups != null && groups.size() > 0) {
				// Get all not visible groups
				ArrayList<Group> tempGroups = new ArrayList<Group>();
				for (Group g : groups) {
					if (!g.visible) {
						tempGroups.add(g);
					}
				}
				// Hidden groups are removed before the single-group check and before groupIds is
				// built, so only visible groups are counted and shown.
				groups.removeAll(tempGroups);
		}
         
         System.out.println("Size Groups = " + groups.size());
         if(groups.size() == 1){
        	 // Takes the part after the first space as the group id; the other content queries
        	 // filter on that value as group_id.
        	 String groupId = groups.get(0).id.split(" ")[1].trim();
        	 System.out.println("GROUP_ID  = "+groupId );
        	 if(getCountForType(groupId) > 0){
        		 startRightIntent(groupId);
        	 }else{
        		 AppUtils.showToastError(this, "Aucune " + getCountNameForType() + " pour ce groupe");
        	 }
        	 // Finishes whether or not something opened, so a single empty group only leaves the
        	 // toast behind.
        	 finish();
         }
	}

	@Override
	protected void initializeComponents() {
		// Filled after the hidden groups are removed, which keeps each index here equal to the
		// matching row's position.
		for (Group g : groups) {
    		String groupId = g.id.split(" ")[1].trim();
    		if(!groupIds.contains(groupId)){
    			groupIds.add(groupId);
    		}
    	}
		createAdapter();
		liste.setOnItemClickListener(getCoverflowClickListener());
	}
	
	private AdapterView.OnItemClickListener getCoverflowClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String groupId = groupIds.get(position);
                if(getCountForType(groupId) > 0){
                	startRightIntent(groupId);
                }else{
                	AppUtils.showToastError(KioskActivity.this, "Aucune " + getCountNameForType() + " pour ce groupe");
                }

            }
        };
    }
	
	/**
	 * Localised singular label for the item kind; empty for type 3 and unknown types.
	 */
	private String getCountNameForType(){
    	String name = "";
    	switch (groupType) {
		case 2:
			name = getString(R.string.carte);
			break;
			
		case 5:
			name = getString(R.string.question);
			break;
			
		case 1:
			name = getString(R.string.audio);
			break;
			
		default:
			break;
		}
    	
    	return name;
    }
	
	private void createAdapter(){
		UniversalAdapter adapter = new UniversalAdapter(this, R.layout.kiosk_list_cell, groups) {

			@Override
			public void onViewLoaded(Object obj, int position,
					ViewHolder holder, View convertView) {
				if(obj instanceof Group){
					Group g = (Group) obj;
					TextView title = (TextView) holder.getView("title");
					TextView count = (TextView) holder.getView("count");
					TextView countName = (TextView) holder.getView("countName");
					ImageView image = (ImageView) holder.getView("image");
					final ProgressBar progress = (ProgressBar) holder.getView("progress");
					
					if(title != null && g.name != null){
						title.setText(g.name);
					}
					
					//On clean l'image avec le canvas background
					progress.setVisibility(View.GONE);
					image.setImageDrawable(null);
					image.setBackgroundColor(getResources().getColor(R.color.light_gray));
					
					if(image != null && g.image != null){
						// The image URL is a fixed base plus g.image. The listener shows the
						// progress bar while loading, fades the image in when done, and hides the
						// spinner if loading fails.
						App2biz.loader.displayImage("http://images.example" + g.image, image, App2biz.loaderOptions, new SimpleImageLoadingListener() {
			                public void onLoadingStarted(String imageUri, View view) {
			                	super.onLoadingStarted(imageUri, view);
			                	progress.setVisibility(View.VISIBLE);
			                }

			                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			                	super.onLoadingComplete(imageUri, view, loadedImage);
			                	image.startAnimation(getFadeInAnimation());
			                	progress.setVisibility(View.GONE);
			                }

			                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			                	super.onLoadingFailed(imageUri, view, failReason);
			                	progress.setVisibility(View.INVISIBLE);
			                }
			            });
					}else{
						progress.setVisibility(View.INVISIBLE);
					}
					
					// The count is queried from the database each time a row is bound, so it
					// reflects the current visible items.
					final int nbr = getCountForType(groupIds.get(position));
					count.setText(nbr + "");
					
					String strB = getCountNameForType();
					System.out.println(strB);
					// Counts above 1 get a plural. In Dutch, for types 2 and 5, "en" is appended,
					// and the result "vraagen" is respelled "vragen". Every other case appends
					// 's'. A count of 0 or 1 keeps the singular.
					if(nbr > 1){
						if((groupType == 2 || groupType == 5) && Locale.getDefault().getLanguage().equals("nl")){
							strB += "en";
							if(strB.equals("vraagen")){
								strB = "vragen";
							}
						}else{
							strB += 's';
						}
					}
					
					countName.setText(strB);
					
					
					
					// The row's own click handler uses the count captured at bind time: a row
					// showing 0 toasts, any other count opens the group at that position.
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if(nbr > 0){
								startRightIntent(groupIds.get(position));
							}else{
								AppUtils.showToastError(KioskActivity.this, "Aucune " + getCountNameForType() + " pour ce groupe");
							}
						}
					});
				}

			}

			@Override
			public void onNewViewCreated(ViewHolder holder, View convertView) {
				// Keys registered here are the ones onViewLoaded reads with getView.
				holder.recupView(convertView, R.id.coverflow_item_text, "title");
				holder.recupView(convertView, R.id.coverflow_item_count_name, "countName");
				holder.recupView(convertView, R.id.coverflow_item_count, "count");
				holder.recupView(convertView, R.id.coverflow_item_image, "image");
				holder.recupView(convertView, R.id.googlecards_progress, "progress");

			}
		};

		liste.setAdapter(adapter);
	}
	
	/**
	 * Fades from fully transparent to opaque over 700 ms; setFillAfter keeps the final opacity
	 * once it ends.
	 */
	private AlphaAnimation getFadeInAnimation(){
    	AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setFillAfter(true);
        anim.setDuration(700);
        
        return anim;
	}
    
    /**
     * Counts only visible rows of the type's table (Card, Quizz or Audios) that belong to groupId.
     * If the query throws, the count is whatever was added before, which is 0. Unknown types also
     * return 0.
     */
    private int getCountForType(String groupId){
    	ArrayList<Object> liste = new ArrayList<Object>();
    	System.out.println("GroupID passé en parametre = "+groupId);
    	System.out.println("GroupType = "+groupType);
    	switch (groupType) {
		case 2:
			try {
				liste.addAll(App2biz.dbh.getDao(Card.class).queryBuilder().orderBy("position", true).where().eq("visible", true).and().eq("group_id", groupId).query());
			} catch (SQLException e) {
				e.printStackTrace();
			}
			break;
			
		case 5:
			try {
				liste.addAll(App2biz.dbh.getDao(Quizz.class).queryBuilder().orderBy("position", true).where().eq("visible", true).and().eq("group_id", groupId).query());
			} catch (SQLException e) {
				e.printStackTrace();
			}
			break;
		case 1:
			try {
				liste.addAll(App2biz.dbh.getDao(Audios.class).queryBuilder().orderBy("position", true).where().eq("visible", true).and().eq("group_id", groupId).query());
			} catch (SQLException e) {
				e.printStackTrace();
			}
			break;	
		default:
			break;
		}
    	
    	return liste.size();
    }
    
    private void startRightIntent(String groupId){
		 Intent intent = null;
		 // The title extra is the name of the tapped group (groups holds a single one before groupIds is filled).
		 Group g = groups.get(groupIds.isEmpty() ? 0 : groupIds.indexOf(groupId));
		 String packageName = getPackageForGroup(groupType);
		 
		 if(packageName != null){
			 intent = AppUtils.getIntentForUrl(mContext, "app://"+packageName+"/" + groupId);
		 }
		 
		 if(g.name != null){
			 intent.putExtra(getString(R.string._intent_title), g.name);
		 }
		 
		 // With FLAG_ACTIVITY_CLEAR_TOP, an instance of the target already in the task is brought
		 // forward and the activities above it are closed.
		 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 
		 startActivity(intent);
		 
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		if(getIntent().hasExtra(getString(R.string._intent_title))){
			AppUtils.customizeActionBar(this, getIntent().getStringExtra(getString(R.string._intent_title)));
		}
	}
    
    private String getPackageForGroup(int group){
    	String packageName = null;
		switch (group) {
		case 2:
			packageName = "cards";
			break;

		case 5:
			packageName = "quiz_group";
			break;

		case 1:
			packageName = "audio_group";
			break;

		case 3:
			packageName = "movie_group";
			break;

		default:
			break;
		}
		
		return packageName;
    }

}
