/*
 * Wraps a recipe's en record and finds its creator by matching FSHelper.DBCreators entries against
 * en.creator.
 */
package com.torvemex.models

import com.torvemex.FSHelper
import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
data class FSRecipe(
    var en: FSRecipeLang? = null)
{
    fun getCreatorForRecipe(): FSCreator? {
        // The !! throws if FSHelper.DBCreators is not yet set.
        val dbCreators:List<FSCreator> = FSHelper.DBCreators!!

        // Returns the first match in list order, so a duplicate fbkey resolves to the earlier
        // creator; en must be non-null unless the list is empty.
        for (creator in dbCreators){
            if (creator.fbkey==en!!.creator){
                return creator
            }
        }
        // Reached when no creator matches, including when the list is empty.
        return null
    }
}
