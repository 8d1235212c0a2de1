/*
 * Lets managed code serve as a FullAdWidget.OnItemClickListener. The static block registers this
 * class and its native table, and the constructor links each instance to a managed peer.
 * onItemClicked passes its int argument to native code unchanged.
 */
package mono.com.vungle.warren.ui.view;

public class FullAdWidget_OnItemClickListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.vungle.warren.ui.view.FullAdWidget.OnItemClickListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// The signature (I)V marks one int parameter and a void return, which must match
		// n_onItemClicked.
		__md_methods = 
			"n_onItemClicked:(I)V:GetOnItemClicked_IHandler:Com.Vungle.Warren.UI.View.FullAdWidget/IOnItemClickListenerInvoker, Salad.Advertising.Vungle.Binding\n" +
			"";
		mono.android.Runtime.register ("Com.Vungle.Warren.UI.View.FullAdWidget+IOnItemClickListenerImplementor, Salad.Advertising.Vungle.Binding", FullAdWidget_OnItemClickListenerImplementor.class, __md_methods);
	}


	public FullAdWidget_OnItemClickListenerImplementor ()
	{
		super ();
		// Activation runs only for an exact instance, so a subclass handles its own peer.
		if (getClass () == FullAdWidget_OnItemClickListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Vungle.Warren.UI.View.FullAdWidget+IOnItemClickListenerImplementor, Salad.Advertising.Vungle.Binding", "", this, new java.lang.Object[] {  });
	}


	public void onItemClicked (int p0)
	{
		n_onItemClicked (p0);
	}

	private native void n_onItemClicked (int p0);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Lazy creation keeps instances that never store a reference free of a list allocation.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
