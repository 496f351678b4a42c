package com.norvarel.cydarex.bizswitch;

import com.norvarel.cydarex.bizswitch.model.FeaturesItemModel;

/**
 * Business feature switches, found through ServiceLocator.
 */
public interface ISwitchService {
    /** The switch named feature, or null when there is none. */
    FeaturesItemModel getFeaturesItem(String feature);
}
