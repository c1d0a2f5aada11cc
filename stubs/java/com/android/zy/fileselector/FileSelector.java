/* Stand-in for the FileSelector module: the Builder makes the Intent that opens FileSelectorActivity. */
package com.android.zy.fileselector;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

public class FileSelector {

    static final String EXTRA_ROOT = "file_root";
    static final String EXTRA_MULTIPLE = "is_multiple";
    static final String EXTRA_MAX_COUNT = "max_count";
    static final String EXTRA_FILTERS = "filters";
    static final String RESULT_LIST = "file_path_list";

    public static class Builder {

        private final Intent intent;

        public Builder(Activity activity) {
            intent = new Intent(activity, FileSelectorActivity.class);
        }

        public Builder setFileRoot(String root) {
            intent.putExtra(EXTRA_ROOT, root);
            return this;
        }

        public Builder setIsMultiple(boolean multiple) {
            intent.putExtra(EXTRA_MULTIPLE, multiple);
            return this;
        }

        public Builder setMaxCount(int maxCount) {
            intent.putExtra(EXTRA_MAX_COUNT, maxCount);
            return this;
        }

        public Builder setFilters(ArrayList<String> filters) {
            intent.putStringArrayListExtra(EXTRA_FILTERS, filters);
            return this;
        }

        public Intent getIntent() {
            return intent;
        }
    }
}
