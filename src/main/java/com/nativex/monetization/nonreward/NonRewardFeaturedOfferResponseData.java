package com.nativex.monetization.nonreward;

import com.nativex.monetization.business.GetFeaturedOfferResponseData;

/**
 * Data class for server response to get the non-reward featured offer: the same keys as the
 * featured offer reply.
 *
 */
public class NonRewardFeaturedOfferResponseData extends GetFeaturedOfferResponseData {
	}
