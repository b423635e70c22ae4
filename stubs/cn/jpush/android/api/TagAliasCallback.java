/* Stand-in for the JPush client SDK (a push service, not rebuilt): the answer to JPushInterface.setAlias. */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	/** code 0 means success. */
	void gotResult(int code, String alias, Set<String> tags);
}
