/*
 * Shows one card, looked up in the database by the id in the launching intent. It uses the same
 * cell layout and CardContent binding as the pages of CardListActivity. recupComponents loads the
 * card and wires CardContent to the scroll view, and initializeComponents then hands the card
 * over, so it must run second.
 */
package be.cyvarix.app2bizz.activities.cards;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.common.base.App2BizzSherlockActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.components.custom.container.CardContent;
import be.cyvarix.app2bizz.model.classes.Card;

public class CardSingleActivity extends App2BizzSherlockActivity {

	Card card;
	CardContent content;

	@Override
	protected int getLayoutId() {
		return R.layout.card_list_cell;
	}

	@Override
	protected void recupComponents() {

		String CardId = getIntent().getStringExtra(
				getString(R.string._intent_card_id));

		card = App2biz.dbh.findById(Card.class, CardId);

		content = new CardContent(findViewById(R.id.VerticalScrollView1));
		content.recupComponents();
	}

	@Override
	protected void initializeComponents() {
		content.setCard(card);
		content.init();
		// Drops the activity's own reference once CardContent holds the card.
		card = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (getIntent().hasExtra(getString(R.string._intent_title)))
			AppUtils.customizeActionBar(
					this,
					getIntent().getStringExtra(
							getString(R.string._intent_title)));
	}
}
