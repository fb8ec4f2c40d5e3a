package wyd.adapter;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the game framework's registry of plug-in delegates: it keeps what it is given. */
public class WydDelegateManager {
	private static final List<Object> delegates = new ArrayList<Object>();

	public static void addDelegate(Object delegate) {
		delegates.add(delegate);
	}
}
