/*
 * Loads the Quizz rows whose group_id equals the first parameter, unsorted. A null or empty id
 * returns null.
 */
package be.cyvarix.app2bizz.tasks.database;

import android.os.AsyncTask;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.model.classes.Quizz;

import java.util.ArrayList;

public class QuestionRetrieveTask extends AsyncTask<String, Integer, ArrayList<Quizz>> {
	
	@Override
	protected ArrayList<Quizz> doInBackground(String... params) {
		ArrayList<Quizz> quizzPer = null;
		if(params[0] !=null && params[0].length()>0){

			quizzPer = App2biz.dbh.findAllBy(Quizz.class,"group_id",params[0]);

		}
		
		return quizzPer;
	}
}
