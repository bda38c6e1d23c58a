/*
 * Lists the utility menu and hands the chosen entry back to the caller, and builds the rules,
 * card-search and disclaimer dialogs for a given game. The list activity reads the game name from
 * its launch intent, and a tap sets a result carrying the tapped position and that game before
 * finishing. onCreateDialog picks text or a search link by comparing the game against the two game
 * names in resources, so any other game gets empty content; onOptionsItemSelected routes menu
 * items to it, and readRawTextFile loads the rules text.
 */
package com.quavifen.lifepointsmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.quavifen.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class UtilityActivity extends ListActivity{
	
	/**
	 * Extra keys and action name of the result intent that the caller reads.
	 */
	public static final String SELECTED_ITEM="SELECTED_ITEM";
	public static final String SELECTED_GAME="SELECTED_GAME";
	public static final String UTILITY_ACTIVITY="UTILITY_ACTIVITY";
	public static String INTENT_EXTRA_GAME="INTENT_EXTRA_GAME";
	/**
	 * Dialog kinds accepted by onCreateDialog; any other id builds and shows nothing.
	 */
	public static final int DIALOG_RULES=0;
	public static final int DIALOG_SEARCH=1;
    public static final int DIALOG_DISCLAIMERS=2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getParent();
        // Game name passed by the launcher; used as the title and echoed back in every result.
        final String game=getIntent().getStringExtra(INTENT_EXTRA_GAME);
        setTitle(game);
        String[] utilities=getResources().getStringArray(R.array.utility_menu);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, android.R.id.text1, utilities);
		setListAdapter(adapter);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	Intent intent = new Intent();
    			intent.setAction(UTILITY_ACTIVITY);
    			// The position follows the order of the utility_menu string array, so reordering
    			// that array changes what callers receive.
    			intent.putExtra(SELECTED_ITEM, position);
                intent.putExtra(SELECTED_GAME, game);
    			setResult(RESULT_OK, intent);
    			finish();
            }
        });
    }
    
    /**
     * Builds the dialog on the passed context rather than on this activity and shows it at once;
     * for an unknown id the dialog stays null and nothing is shown.
     */
    public void onCreateDialog(final Activity context,int id, final String game) {
		Dialog dialog=null;
    	System.out.println(id);
		switch(id) {
	    	case DIALOG_RULES:
	    		dialog = new Dialog(context);
	            dialog.setTitle(context.getString(R.string.rules));
	            dialog.setContentView(R.layout.rules);
		    	TextView rules_content=(TextView)dialog.findViewById(R.id.rules_content);
		    	// Language comes from the lang resource string: "it" picks the Italian rule files
		    	// and every other value the English ones; a game matching neither name leaves the
		    	// text empty.
		    	if(context.getString(R.string.lang).equals("it")) {
		    		// The raw rule file is read as text and rendered as HTML.
		    		if(game.equals(context.getString(R.string.mtg))) rules_content.setText(Html.fromHtml(readRawTextFile(context.getResources().openRawResource(R.raw.it_mtg_rules))));
		    		else if(game.equals(context.getString(R.string.ygo))) rules_content.setText(Html.fromHtml(readRawTextFile(context.getResources().openRawResource(R.raw.it_ygo_rules))));
		    	}
		    	else {
		    		if(game.equals(context.getString(R.string.mtg))) rules_content.setText(Html.fromHtml(readRawTextFile(context.getResources().openRawResource(R.raw.en_mtg_rules))));
		    		else if(game.equals(context.getString(R.string.ygo))) rules_content.setText(Html.fromHtml(readRawTextFile(context.getResources().openRawResource(R.raw.en_ygo_rules))));
		    	}
				break;
	    	case DIALOG_SEARCH:
	    	    AlertDialog.Builder alert = new AlertDialog.Builder(context);

	    	    // The prompt stays empty for a game that matches neither name.
	    	    String alertTxt="";
	    	    if(game.equals(context.getString(R.string.mtg))) alertTxt=context.getString(R.string.searchGather);
	    	    else if(game.equals(context.getString(R.string.ygo))) alertTxt=context.getString(R.string.searchYugiohcard);
	    	    
	    	    alert.setMessage(alertTxt);
	    	    // Set an EditText view to get user input 
	    	    final EditText input = new EditText(context);
	    	    alert.setView(input);

	    	    alert.setPositiveButton(context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
	    	    public void onClick(DialogInterface dialog, int whichButton) {
	    	    // Encodes the typed text but keeps spaces unencoded, so each game branch can turn
	    	    // them into its own separator.
	    	    String value = Uri.encode(input.getText().toString(), " ");
	    	    String url="";
	    	    if(game.equals(context.getString(R.string.mtg))) {
	    	    	// For example "red fox" becomes "red]+[fox", so the query ends as
	    	    	// name=+[red]+[fox], one bracketed term per word.
	    	    	value=value.replaceAll(" ", "]+[");
	    	    	url = "http://gatherer.wizards.com/Pages/Search/Default.aspx?name=+["+value+"]";
	    	    }
	    	    else if(game.equals(context.getString(R.string.ygo))) {
	    	    	// Here words are joined with plus signs, e.g. "red fox" becomes "red+fox" in
	    	    	// the keyword parameter.
	    	    	value=value.replaceAll(" ", "+");
	    	    	url = "http://www.db.yugioh-card.com/yugiohdb/card_search.action?ope=1&sess=1&keyword="+value;
	    	    }
	    	    // Opens the search link in whatever app handles viewing it.
	    	    Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
	    	    context.startActivity(i);
	    	    dialog.dismiss();
	    	    }
	    	    });

	    	    alert.setNegativeButton(context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
	    	    public void onClick(DialogInterface dialog, int which) {
	    	    dialog.dismiss();
	    	  }
	    	});

	    	    dialog=alert.create();
	    		break;
            case DIALOG_DISCLAIMERS:
                dialog = new Dialog(context);
                dialog.setTitle(context.getString(R.string.disclaimers));
                // Reuses the rules layout and its text view to hold the disclaimer text.
                dialog.setContentView(R.layout.rules);
                TextView disclaimers_content=(TextView)dialog.findViewById(R.id.rules_content);
                if(game.equals(context.getString(R.string.mtg))) disclaimers_content.setText(R.string.disclaimers_txt_mtg);
                else if(game.equals(context.getString(R.string.ygo))) disclaimers_content.setText(R.string.disclaimers_txt_ygo);
                break;
		}
		if(dialog!=null) dialog.show();
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	    // Menu item ids here are string resource ids, so the options menu must be built with those
	    // ids for these cases to match.
	    case R.string.findCard:
	    	onCreateDialog(this, UtilityActivity.DIALOG_SEARCH, getIntent().getStringExtra(INTENT_EXTRA_GAME));
	        return true;
	    case R.string.rules:
	    	onCreateDialog(this, UtilityActivity.DIALOG_RULES, getIntent().getStringExtra(INTENT_EXTRA_GAME));
	        return true;
        case R.string.disclaimers:
            onCreateDialog(this, UtilityActivity.DIALOG_DISCLAIMERS, getIntent().getStringExtra(INTENT_EXTRA_GAME));
            return true;
		default:
	        return super.onOptionsItemSelected(item);
	    }
	}
    
    /**
     * Reads the stream as Windows-1252 text line by line, adding a newline after each line, so
     * "a\r\nb" yields "a\nb\n"; a read error returns null, and the reader is closed in the finally
     * block.
     */
    public static String readRawTextFile(InputStream inputStream)
    {

        BufferedReader buffreader = null;
		try {
			buffreader = new BufferedReader(new InputStreamReader(inputStream,"Cp1252"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
        String line;

        StringBuilder text = new StringBuilder();
        try {
            while (( line = buffreader.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
        } catch (IOException e) {
            return null;
        } finally {
            try { buffreader.close(); } catch (IOException e) {}
        }
        return text.toString();
    }

}
