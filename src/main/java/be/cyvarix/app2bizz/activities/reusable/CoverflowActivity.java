/*
 * Shows groups of one type in a cover flow gallery and opens the cards or quiz of a tapped group.
 * recupComponents reads the type and the groups from the intent, or loads all groups of that type.
 * With a single group it jumps straight to it and finishes. On each resume, initializeComponents
 * applies the dashboard gradient, collects the group ids and starts loadCoverflow. That task
 * builds the adapter, renders reflected images off the UI thread, and attaches adapter and click
 * listener when done. Gallery positions are read as indexes into groupIds.
 */
package be.cyvarix.app2bizz.activities.reusable;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.cards.CardListActivity;
import be.cyvarix.app2bizz.activities.questions.QuestionActivity;
import be.cyvarix.app2bizz.adapters.ViewAdapter;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.components.libs.coverflow.CoverFlow;
import be.cyvarix.app2bizz.model.classes.Card;
import be.cyvarix.app2bizz.model.classes.Group;
import be.cyvarix.app2bizz.model.classes.Quizz;
import be.cyvarix.app2bizz.tools.SharedPreferencesManager;

import java.util.ArrayList;
import java.util.List;

import org.holoeverywhere.app.Activity;

public class CoverflowActivity extends Activity {

    private CoverFlow coverFlow;
    private ViewAdapter coverImageAdapter;
    /**
     * Set from the "type" extra; stays null when the intent has none. Type 2 leads to cards, and 5
     * to quiz questions.
     */
    private Integer groupType;
    private List<Group> groups = new ArrayList<Group>();
    /**
     * Ids parsed from the groups, in group order and without duplicates. The click listener
     * indexes it by gallery position.
     */
    private List<String> groupIds = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.coverflow_layout);
        recupComponents();



    }

	@Override
	protected void onResume() {
		super.onResume();
		
		initializeComponents();
	}
    
    private void initializeComponents(){
    	// The gradient is applied only when both dashboard colours exist and contain '#'.
    	if(App2biz.style != null && App2biz.style.dashboard_background_start_color != null && App2biz.style.dashboard_background_start_color.contains("#") && App2biz.style.dashboard_background_end_color != null && App2biz.style.dashboard_background_end_color.contains("#")){
    		if(findViewById(R.id.layout_coverflow) != null){
    			AppUtils.customizeBackground(this, (ViewGroup) findViewById(R.id.layout_coverflow), App2biz.style.dashboard_background_start_color, App2biz.style.dashboard_background_end_color);
    		}
    	}
    	
    	for (Group g : groups) {
    		// The group id is the text after the type number: id "5 30" split on the space gives
    		// "30".
    		String groupId = g.id.split(" ")[1].trim();
    		// Because this runs on every resume, the contains check also stops ids from being
    		// appended again when the screen comes back.
    		if(!groupIds.contains(groupId)){
    			groupIds.add(groupId);
    		}
    	}
    	
    	// A fresh task runs on each resume, rebuilding the adapter and its reflected images.
    	new loadCoverflow().execute();
    }
    
    private void recupComponents(){
    	 coverFlow = (CoverFlow) findViewById(R.id.coverflow_gallery);
         if(getIntent().hasExtra("type")){
        	 groupType = getIntent().getIntExtra("type", -1);
         }
         
         if(getIntent().hasExtra("liste")){
        	 groups = (ArrayList<Group>) getIntent().getSerializableExtra("liste");
         }else{
        	 groups = App2biz.dbh.findAllBy(Group.class, "type", String.valueOf(groupType));
         }
         
         // A lone group is opened directly, with the same empty check as a tap.
         if(groups.size() == 1){
        	 String groupId = groups.get(0).id.split(" ")[1].trim();

        	 if(getCountForType(groupId) > 0){
        		 startRightIntent(groupId);
        	 }else{
        		 AppUtils.showToastError(this, "Aucune " + getCountNameForType() + " pour ce groupe");
        	 }
        	 // The screen finishes in both cases, so after the toast the user is back where they
        	 // came from.
        	 finish();
         }
    }

    private AdapterView.OnItemClickListener getCoverflowClickListener() {
        return new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Saves the tapped position in shared preferences under "coverflowLastPosition".
                SharedPreferencesManager.insert("coverflowLastPosition", position);

                String groupId = groupIds.get(position);
                
                if(getCountForType(groupId) > 0){
                	startRightIntent(groupId);
                }else{
                	AppUtils.showToastError(CoverflowActivity.this, "Aucune " + getCountNameForType() + " pour ce groupe");
                }

            }
        };
    }
    
    /**
     * Label for the toast, preceded by a space; empty for types other than 2 and 5.
     */
    private String getCountNameForType(){
    	String name = "";
    	switch (groupType) {
		case 2:
			name = " card";
			break;
			
		case 5:
			name = " question";
			break;
			
		default:
			break;
		}
    	
    	return name;
    }
    
    /**
     * Counts cards (type 2) or quiz rows (type 5) whose group_id equals groupId. Other types
     * return 0, so their groups always get the toast.
     */
    private int getCountForType(String groupId){
    	ArrayList<Object> liste = new ArrayList<Object>();
    	switch (groupType) {
		case 2:
			liste = (ArrayList<Object>) App2biz.dbh.findAllBy(Card.class, "group_id", groupId).clone();
			break;
			
		case 5:
			liste = (ArrayList<Object>) App2biz.dbh.findAllBy(Quizz.class, "group_id", groupId).clone();
			break;
			
		default:
			break;
		}
    	
    	return liste.size();
    }
    
    /**
     * For type 2 the full card list travels to CardListActivity under "liste". For type 5 only the
     * group id goes to QuestionActivity. Other types do nothing.
     */
    private void startRightIntent(String groupId){
		 switch (groupType) {
		case 2:
			Intent intent = new Intent(CoverflowActivity.this, CardListActivity.class);
      	    ArrayList<Card> cards = App2biz.dbh.findAllBy(Card.class, "group_id", groupId);
      	    intent.putExtra("liste", cards);
      	    startActivity(intent);
			break;

		case 5:
			Intent intentQuiz = new Intent(CoverflowActivity.this, QuestionActivity.class);
			intentQuiz.putExtra("groupId", groupId);
			startActivity(intentQuiz);
			break;
			
		default:
			break;
		}
    }
    
    @Override
    protected void onPause() {
    	// Sets a fade transition for leaving this screen.
    	overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    	super.onPause();
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, so the adapter is created there and
     * attached to the gallery only after the reflections are ready.
     */
    public class loadCoverflow extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            Log.d("debug", "taille: " + groups.size());
            coverImageAdapter = new ViewAdapter(CoverflowActivity.this, groups, groupType);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            coverImageAdapter.createReflectedImages();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            coverFlow.setAdapter(coverImageAdapter);
            coverFlow.setOnItemClickListener(getCoverflowClickListener());

            super.onPostExecute(result);
        }
    }

}
