package com.nativex.advertiser;

import android.app.Activity;

import com.nativex.common.Log;

/**
 * Static wrapper for the {@link AdvertiserSDK} class. This singleton is to ensure that clients may only open
 * one instance of the {@link AdvertiserSDK}.
 *
 */
public class AdvertiserManager
{
	/**
	 * This is the singleton instance of {@link AdvertiserManager}.  It starts as null and only gets
	 * instantiated the first time the checkInstance method is called.
	 */
    private static AdvertiserManager instance = null;  // singleton instance
    
    /**
     * {@link AdvertiserSDK} instance held by the {@link AdvertiserManager} singleton that gets
     * instantiated in the {@link AdvertiserManager._initialize} method and used when a client calls 
     * most any of the {@link AdvertiserManager} static methods.
     */
    private AdvertiserSDK advertiser;	
    
    /**
     * Private attribute that defaults to false and only gets set to true in the {@link AdvertiserManager._initialize}
     * method when the inner {@link AdvertiserSDK} class is created.
     */
    private boolean initialized = false;

    /**
     * Protected constructor that is called by the checkInstance method upon first use of the {@link AdvertiserManager}.
     */
    protected AdvertiserManager()
    {
        // The constructor itself publishes the singleton, which is why checkInstance can discard
        // the result of new.
        instance = this;
    }

    /**
     * Protected method called by the static {@link AdvertiserManager} methods to ensure that an {@link AdvertiserManager}
     * instance exists before doing some data initialization.
     */
    protected static void checkInstance()
    {
        // Creates the instance lazily on first use. After release(), the next call creates a
        // fresh, uninitialized one.
        if( null == instance )
        {
            new AdvertiserManager();
        }
    }
    
    /**
     * Protected method that ensures the {@link AdvertiserManager} has been initialized or throws an exception before any
     * functional methods on the inner class can be called.
     */
    protected static void checkInitialized() {
    	// Relies on checkInstance having run first, because instance is null until then. Every
    	// caller here calls checkInstance immediately before this.
    	if(!instance.initialized)
    	{
    		throw new IllegalStateException("AdvertiserManager not initialized. Please call initialize() to do so.");
    	}
    }
    
    /**
     * Static initialize method for clients to call before using {@link AdvertiserManager} module.  The static {@link AdvertiserManager}
     * instance will be initialized if this method is called and then the inner data will be initialized as well.
     * <p>
     * Example:
     *  <pre class="prettyprint">
     *      AdvertiserManager.initialize(this);
     *  </pre>
     *  
     * @param context The context that (most likely) is the application's main activity.  The context must not be null.
     */
    public static void initialize(Activity context)
    {
        // Overloads that omit enableLogging keep the current logging state by passing
        // Log.isLogging().
        initialize(context, Log.isLogging(), null);
    }
    
    /**
     * Static initialize method for clients to call before using {@link AdvertiserManager} module.  The static {@link AdvertiserManager}
     * instance will be initialized if this method is called and then the inner data will be initialized as well.
     * <p>
     * Example:
     *  <pre class="prettyprint">
     *      AdvertiserManager.initialize(this, true);
     *  </pre>
     *  
     * @param context The context that (most likely) is the application's main activity.  The context must not be null.
     * @param enableLogging The flag that affects whether the SDK modules will generate and log any messages.
     */
    public static void initialize(Activity context, boolean enableLogging)
    {
        initialize(context, enableLogging, null);
    }
    
    /**
     * Static initialize method for clients to call before using {@link AdvertiserManager} module.  The static {@link AdvertiserManager}
     * instance will be initialized if this method is called and then the inner data will be initialized as well.
     * <p>
     * Example:
     *  <pre class="prettyprint">
     *      AdvertiserManager.initialize(this, this);
     *  </pre>
     *  
     * @param context The context that (most likely) is the application's main activity.  The context must not be null.
     * @param listener The listener object for responses from the module to be sent.
     */
    public static void initialize(Activity context, AdvertiserListener listener)
    {
        initialize(context, Log.isLogging(), listener);
    }
    
    /**
     * Static initialize method for clients to call before using the {@link AdvertiserManager} module.  The static {@link AdvertiserManager}
     * instance will be initialized if this method is called and then the inner data will be initialized as well.
     * <p>
     * Example:
     *  <pre class="prettyprint">
     *      AdvertiserManager.initialize(this, true, this);
     *  </pre>
     *  
     * @param context The context that (most likely) is the application's main activity.  The context must not be null.
     * @param enableLogging The flag that affects whether the SDK modules will generate and log any messages.
     * @param listener The listener object for responses from the module to be sent.
     */
    public static void initialize(Activity context, boolean enableLogging, AdvertiserListener listener)
    {
        // Calling initialize again replaces the inner AdvertiserSDK, and with it the shared
        // context and listener.
        checkInstance();
        instance._initialize( context, enableLogging, listener);
    }
    
    /**
     * Initializes the {@link AdvertiserManager} module by creating an inner {@link AdvertiserSDK} instance which contains
     * most of the data needed for the module to function.
     *  
     * @param context The context that (most likely) is the application's main activity.  The context must not be null.
     * @param enableLogging The flag that affects whether the SDK modules will generate and log any messages.
     * @param listener The listener object for responses from the module to be sent.
     */
    private void _initialize(Activity context, boolean enableLogging, AdvertiserListener listener)
    {
    	// This check runs before AdvertiserSDK is built, so initialized stays false when the
    	// Activity is null.
    	if( null == context )
        {
    		throw new NullPointerException("AdvertiserManager: Initialization failed (Activity is null)");
        }
    	
        advertiser = new AdvertiserSDK(context,enableLogging,listener);
        // Set only after the AdvertiserSDK constructor returns. If that constructor throws, the
        // manager remains uninitialized.
        initialized = true;
    }
    
    /**
     * Sets a listener for the module.
     *  
     * @param listener The listener object for responses from the module to be sent.
     */
    public static void setAdvertiserListener(AdvertiserListener listener) {
    	checkInstance();
    	// Throws IllegalStateException when initialize has not been called, or after release().
    	checkInitialized();
    	instance.advertiser.setAdvertiserListener(listener);
    }
    
    /**
     * Sends a request to the servers to start tracking the AppId referred to by appId.
     * Example: <pre class="prettyprint">AdvertiserManager.appWasRun(appId)</pre>
     */
    public static void appWasRun(int appId)
    {
        checkInstance();
        checkInitialized();

        instance.advertiser.appWasRun(appId);
    }

    /**
     * Enables/disables the logging.
     * Example: <pre class="prettyprint">AdvertiserManager.enableLogging(true)</pre>
     *
     * @param isEnabled param to turn the logging on or off.
     */
    public static void enableLogging(boolean isEnabled){
        // Needs neither checkInstance nor initialization, so logging can be toggled before
        // initialize.
        Log.enableLogging(isEnabled);
    }

    /**Sends a request to the servers to notify if an action with ActionId was taken.
     * Example: <pre class="prettyprint">AdvertiserManager.actionTaken(actionId)</pre>
     */
    public static void actionTaken(int actionId)
    {
        checkInstance();
        checkInitialized();

        instance.advertiser.actionTaken(actionId);
    }
    
    /**
     * Drops only the singleton. The context and listener in AdvertiserSharedData stay set. Later
     * calls to appWasRun, actionTaken or setAdvertiserListener throw until initialize is called
     * again.
     */
    public static void release() {
    	instance = null;
    }
    
}
