package com.jd.jrapp.library.common.widget.codeview;

import com.google.android.material.bottomsheet.b_2;

public class CodeViewSheet extends b_2 {



    /**
     * Empty public constructor; all behaviour comes from the parent class.
     */
    public CodeViewSheet(){
    }
}
