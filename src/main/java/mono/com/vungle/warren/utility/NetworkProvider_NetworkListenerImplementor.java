/*
 * Lets managed code serve as a NetworkProvider.NetworkListener. The runtime registration binds
 * n_onChanged, the constructor links each instance to a managed peer, and onChanged hands its int
 * straight to native code.
 */
package mono.com.vungle.warren.utility;

public class NetworkProvider_NetworkListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.vungle.warren.utility.NetworkProvider.NetworkListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// The JNI signature (I)V must match the native n_onChanged declaration below.
		__md_methods = 
			"n_onChanged:(I)V:GetOnChanged_IHandler:Com.Vungle.Warren.Utility.NetworkProvider/INetworkListenerInvoker, Salad.Advertising.Vungle.Binding\n" +
			"";
		mono.android.Runtime.register ("Com.Vungle.Warren.Utility.NetworkProvider+INetworkListenerImplementor, Salad.Advertising.Vungle.Binding", NetworkProvider_NetworkListenerImplementor.class, __md_methods);
	}


	public NetworkProvider_NetworkListenerImplementor ()
	{
		super ();
		// Subclasses skip this activation and perform their own.
		if (getClass () == NetworkProvider_NetworkListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Vungle.Warren.Utility.NetworkProvider+INetworkListenerImplementor, Salad.Advertising.Vungle.Binding", "", this, new java.lang.Object[] {  });
	}


	public void onChanged (int p0)
	{
		// The int is passed unchanged, so any mapping to a meaning happens in the managed handler.
		n_onChanged (p0);
	}

	private native void n_onChanged (int p0);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// The null check makes clearing a no-op when no reference was ever added, and clearing
		// keeps the list for later adds.
		if (refList != null)
			refList.clear ();
	}
}
