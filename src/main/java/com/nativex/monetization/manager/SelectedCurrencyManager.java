package com.nativex.monetization.manager;

import com.nativex.monetization.business.VirtualCurrency;

import java.util.ArrayList;
import java.util.List;

public class SelectedCurrencyManager {
	
	/** The selected currency index. */
	private int selectedIndex = 0;
	
	/** The list of currencies. */
	private List<VirtualCurrency> currencies;
	
	/**
	 * Private constructor - Singleton pattern.
	 */
	private SelectedCurrencyManager() {
		currencies = new ArrayList<VirtualCurrency>();
	}
	
	/**
	 * Same lazy singleton as the other managers: stored in ManagementService and created once
	 * under the class lock.
	 */
	public static synchronized SelectedCurrencyManager getInstance() {
		SelectedCurrencyManager instance = null;
		ManagementService managementService = ManagementService
				.getInstance();
		instance = managementService.getSelectedCurrencyManager();
		if (null == instance) {
			instance = new SelectedCurrencyManager();
			managementService.setSelectedCurrencyManager(instance);
		}
		return instance;
	}
	
	/**
	 * Sets the currencies.
	 */
	public void setCurrencies(List<VirtualCurrency> list) {
		// Keeps the caller's list, not a copy. The caller's later edits show here, and release()
		// empties the caller's list too.
		currencies = list;
	}
	
	/**
	 * Gets the currencies.
	 *
	 * @return the currencies
	 */
	public List<VirtualCurrency> getCurrencies() {
		// A copy, so callers cannot change the stored list through it.
		return new ArrayList<VirtualCurrency>(currencies);
	}
	
	/**
	 * Gets the selected currency index.
	 *
	 * @return the selected currency index
	 */
	public int getSelectedCurrencyIndex() {
		return selectedIndex;
	}
	
	/**
	 * Gets the selected currency.
	 *
	 * @return the selected currency
	 */
	public VirtualCurrency getSelectedCurrency() {
		// selectedIndex is not checked against the list. Throws if it is out of range, including
		// after release().
		return currencies.get(selectedIndex);
	}
	
	/**
	 * Gets the default currency.
	 *
	 * @return the default currency
	 */
	public VirtualCurrency getDefaultCurrency(){
		for (VirtualCurrency virtualCurrency : currencies) {
			if (virtualCurrency.getIsDefault()) {
				return virtualCurrency;
			}
		}
		// Falls back to the first currency when none is marked default. Throws on an empty list.
		return currencies.get(0);
	}
	
	/**
	 * Gets the index of the default currency.
	 *
	 * @return the default currency index
	 */
	public int getDefaultCurrencyIndex(){
		for (int i = 0; i < currencies.size(); i++) {
			if (currencies.get(i).getIsDefault()) {
				return i;
			}
		}
		// Returns 0 even for an empty list, so the index may not be usable with getCurrencyAt.
		return 0;
	}
	
	/**
	 * Sets the selected currency index.
	 *
	 * @param index the new selected currency index
	 */
	public void setSelectedCurrencyIndex(int index){
		selectedIndex = index;
	}
	
	/**
	 * Gets the currency at the specified zero-based index.
	 *
	 * @param position the position
	 * @return the currency at
	 */
	public VirtualCurrency getCurrencyAt(int position)
	{
		return currencies.get(position);
	}
	
	/**
	 * Clears the currencies collection.
	 */
	public void release()
	{
		currencies.clear();
	}
}
