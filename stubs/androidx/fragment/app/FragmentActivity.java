// Stand-in for AndroidX's FragmentActivity (an AAR chain this build can't link): an Activity.
package androidx.fragment.app;

import android.app.Activity;

/**
 * Has no fragment manager, unlike the AndroidX class.
 */
public class FragmentActivity extends Activity {
}
