// Stand-in for Luban's OnCompressListener (the image compression library is not served in this form).
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
