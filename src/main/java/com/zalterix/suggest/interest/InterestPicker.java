/*
 * Reuses the headline channel editing screen unchanged, only pointing it at the
 * "interest/category" path and giving it the interest picker title.
 */
package com.zalterix.suggest.interest;

import com.zalterix.amino.R;
import com.zalterix.headlines.category.HeadlineChannelEditFragment;

/** Lists the server's interest categories; Done keeps the checked ones on the server and returns RESULT_OK. */
public class InterestPicker extends HeadlineChannelEditFragment {
    public InterestPicker() {
        super("interest/category", R.string.interest_picker_title);
    }
}
