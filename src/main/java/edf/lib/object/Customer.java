package edf.lib.object;

import edf.lib.manager.LargeAccountManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Customer {
	
	private static final String LOG_TAG = Customer.class.getSimpleName();

	public int id;
	public String ref;
	public String label;
	public ArrayList<DirectoryObject> listLargeAccounts;
	
	/**
	 * Rebuilds listLargeAccounts in JSON order. A JSONException stops the loop and keeps the
	 * accounts resolved so far.
	 */
	public void readFromJSON(JSONObject obj){		
		try {
			this.id = obj.optInt("id");
			this.ref = obj.optString("ref");
			this.label = obj.optString("label");
			this.listLargeAccounts = new ArrayList<DirectoryObject>();
			
			JSONArray large_accounts = obj.getJSONArray("large_accounts");
			for(int i = 0; i < large_accounts.length(); i++) {
				
				JSONObject l_a_obj = large_accounts.getJSONObject(i);
				// Only the entry's id is used, and a missing id reads as 0. Whatever the manager
				// returns for it is added as is.
				DirectoryObject large_account = LargeAccountManager.get().getLargeAccountById(l_a_obj.optInt("id"));
				listLargeAccounts.add(large_account);
			}
			
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
}
