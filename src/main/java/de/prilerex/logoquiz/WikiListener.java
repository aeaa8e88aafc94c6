/*
 * Callback for opening a wiki page given its title and URL.
 */
package de.prilerex.logoquiz;

interface WikiListener {
	public void openWiki(String title, String url);
}
