/*
 * Keeps the offer list as a singleton stored in ManagementService, answers currency questions from
 * the first offer, tracks the offer the user picked, and starts offer downloads. downloadOffers
 * builds parameters from the base item manager plus a sort order, marks a download as running and
 * stores the listener on the singleton. The server callbacks read that listener back when the
 * request ends, so a later setOnDownloadOffersListener changes who hears the result. Installed-app
 * checks run through an AsyncRunnable and report through OnAppsObtained.
 */
package com.nativex.monetization.manager;

import android.content.Context;
import android.content.pm.PackageManager;

import com.nativex.monetization.business.OfferBasic;
import com.nativex.monetization.business.VirtualCurrency;
import com.nativex.monetization.communication.ServerRequestManager;
import com.nativex.monetization.enums.SortOrder;
import com.nativex.monetization.listeners.ProcessCompleteListener;
import com.nativex.monetization.listeners.ResponseListener;
import com.nativex.monetization.util.AsyncRunnable;

import java.util.ArrayList;
import java.util.List;

public class OfferManager extends ItemManager<OfferBasic>
{
    public static final String SELECTED_OFFER_INDEX = "SELECTED_OFFER_INDEX";
    
    private OfferBasic selectedOffer;
    private boolean isDownloading = false;
    private ResponseListener onOffersDownloaded = null;

    // Singleton pattern: private constructor to prevent instantiation.
    private OfferManager()
    {
    }

    /**
     * Creates the instance lazily and stores it back in ManagementService; synchronized so two
     * concurrent callers cannot each build one, and if ManagementService later returns null a
     * fresh manager is created and stored.
     */
    public static synchronized OfferManager getInstance()
    {
        OfferManager instance = null;
        ManagementService managementService = ManagementService.getInstance();
        instance = managementService.getOfferManager();
        if (null == instance)
        {
            instance = new OfferManager();
            managementService.setOfferManager(instance);
        }

        return instance;
    }
    
    public OfferDownloadParams getDownloadParams(SortOrder sortOrder)
    {
        // Wraps the base parameters from ItemManager together with the requested sort order.
        return new OfferDownloadParams(super.getDownloadParams(), sortOrder);
    }

    public String getIconUrl(int position)
    {
        // List.get throws IndexOutOfBoundsException when position is outside the current item
        // list.
        return getItems().get(position).getSmallIconUrl();
    }

    public List<VirtualCurrency> getOfferCurrencies()
    {
        // Reads the currencies of the first offer only, so at least one item must be loaded;
        // getNumberOfCurrencies guards that case with its empty check.
        return getItems().get(0).getPublisherCurrencies();
    }

    public int getNumberOfCurrencies()
    {
        // The empty check must come first because get(0) on an empty list throws.
        if (getItems().isEmpty())
        {
            return 0;
        }
        else
        {
            return getItems().get(0).getPublisherCurrencies().size();
        }
    }

    /**
     * True only when at least one offer exists and the first one has one or more currencies; for
     * example one offer with two currencies gives a count of 2 and returns true.
     */
    public boolean hasCurrencies()
    {
        if (getItems().isEmpty())
        {
            return false;
        }
        else if (getNumberOfCurrencies() > 0)
        {
            return true;
        }
        return false;
    }

    public OfferBasic getSelectedOffer()
    {
        return selectedOffer;
    }

    public void setSelectedOffer(OfferBasic selectedOffer)
    {
        this.selectedOffer = selectedOffer;
    }

    @Override
    public void add(OfferBasic item)
    {
        // Duplicates are detected by id rather than by equals on the offer, so adding an offer
        // whose id is already present is silently ignored.
        if (!contains(item))
            super.add(item);
    }

    public boolean contains(OfferBasic item)
    {
        // Linear scan over all items, so each add costs time proportional to the list size.
        for (OfferBasic itemLoop : getItems())
        {
            if (itemLoop.getId().equals(item.getId()))
            {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Asynchronously finds the packages from the passed list that are installed
     * on the device and passes them to the listener (null on failure).
     */
    protected static void getInstalledApps(final List<String> appsToCheck, final OnAppsObtained listener)
    {
        new AsyncRunnable()
        {
            @Override
            public void task()
            {
                // Any exception from the check is reported as a null list instead of being thrown,
                // so listeners must handle null.
                try
                {
                    List<String> installedApps = checkInstalledApps(appsToCheck);
                    
                    if (listener != null)
                        listener.installedApps(installedApps);
                }
                catch (Exception e)
                {
                    if (listener != null)
                        listener.installedApps(null);
                }
            }
        }.start();
    }
    
    /**
     * Returns the list of packages that are installed on the device and are
     * also in the passed list.
     */
    private static List<String> checkInstalledApps(List<String> appsToCheck)
    {
        List<String> installedApps = new ArrayList<String>();
        
        // Uses the context held by MonetizationSharedDataManager, which must be set before this
        // runs.
        PackageManager pm = MonetizationSharedDataManager.getContext().getPackageManager();
        
        for (String packageName : appsToCheck)
        {
            try
            {
                // getApplicationInfo throws for a package that is not installed, which skips the
                // add; the result keeps input order, e.g. input [a, b, c] with only c installed
                // yields [c].
                pm.getApplicationInfo(packageName, 0);
                installedApps.add(packageName);
            }
            catch (Exception e)
            {
                // package is not installed
            }
        }
        
        return installedApps;
    }

    public static void downloadOffers(Context context, ResponseListener listener, SortOrder sortOrder)
    {
        // initialize offer download parameters
        OfferManager om = OfferManager.getInstance();
        OfferDownloadParams downloadParams = om.getDownloadParams(sortOrder);
    
        // mark the download as running and remember the listener
        om.isDownloading = true;
        // The listener is stored on the singleton instead of being captured, so the callbacks
        // below call whichever listener is current when the request finishes.
        om.onOffersDownloaded = listener;
        ServerRequestManager.getInstance().getQualifiedOffers(context, downloadParams, new ProcessCompleteListener()
        {
            @Override
            public void onSuccess()
            {
                // Both callbacks clear the flag before calling the listener, so isDownloading
                // already reads false inside onComplete.
                OfferManager.getInstance().isDownloading = false;
                ResponseListener listener = OfferManager.getInstance().onOffersDownloaded;
                if (listener != null)
                    listener.onComplete(true);
            }
            
            @Override
            public void onFailure()
            {
                OfferManager.getInstance().isDownloading = false;
                ResponseListener listener = OfferManager.getInstance().onOffersDownloaded;
                if (listener != null)
                    listener.onComplete(false);
            }
        });
    }
    
    public static boolean isDownloading()
    {
        return getInstance().isDownloading;
    }
    
    /**
     * Replaces the stored listener; passing null silences the result of a running download while
     * the flag still clears.
     */
    public static void setOnDownloadOffersListener(ResponseListener listener)
    {
        getInstance().onOffersDownloaded = listener;
    }

    /**
     * Callback for getInstalledApps; appIds is the installed subset of the requested packages, or
     * null when the check failed.
     */
    protected interface OnAppsObtained
    {
        public void installedApps(List<String> appIds);
    }
}
