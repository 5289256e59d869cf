/*
 * Base for list item objects: it holds a public enabled flag, which only the one-argument
 * constructor sets, and gives subclasses empty reset, bindView and setEnabled hooks to override.
 */
package com.jd.jrapp.library.framework.core;

import android.view.View;
import android.view.ViewGroup;

public abstract class ItemViewBase{
    
    public boolean enabled = true;
    
    public ItemViewBase(){}
    
    public ItemViewBase(boolean enable){
        enabled = enable;
    }
    
    public void reset(){
        
    }
    
    public void bindView(ViewGroup parent, View view){
    }
    
    public void setEnabled(boolean enable){
    }
    
}
