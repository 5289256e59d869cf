/*
 * Empty bottom-sheet dialog fragment that adds no views or behaviour.
 */
package com.jd.jrapp.library.common.widget.codeview;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class CodeViewSheet extends BottomSheetDialogFragment {



    public CodeViewSheet(){
    }
}
