/*
 * Declares what an activity must offer to host a sliding menu: setting the view shown behind its
 * content, exposing the SlidingMenu, and switching between the content, the menu and the secondary
 * menu.
 */
package org.jalbetix.ext;

import android.view.View;
import android.view.ViewGroup;

import org.jalbetix.ext.menu.SlidingMenu;

public interface SlidingActivityBase {
	
    public void setBehindContentView(int id);
    
    public void setBehindContentView(View v);
    
    public void setBehindContentView(View v, ViewGroup.LayoutParams params);
    
    public SlidingMenu getSlidingMenu();
    
    public void toggle();
    
    public void showContent();
    
    public void showMenu();
    
    public void showSecondaryMenu();
    
    public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);
}
