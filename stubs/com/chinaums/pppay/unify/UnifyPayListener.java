// Stand-in for China UMS's unified pay plugin (billing): its answer's listener.
package com.chinaums.pppay.unify;

public interface UnifyPayListener {
    void onResult(String resultCode, String resultInfo);
}
