/*
 * One search condition, which ApiUserSearch sends with id as the key and choice as the value.
 */
package jp.calnenor.pm2.spapp.apis;

public class UserSearchParam {
	
	public String id = null;
	public String choice = null;
	
	public UserSearchParam(String unique, String selectedId){
		this.id = unique;
		this.choice = selectedId;
	}
}
