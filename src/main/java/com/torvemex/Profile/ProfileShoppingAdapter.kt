package com.torvemex.Profile

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.torvemex.FSHelper
import com.torvemex.R
import com.torvemex.UnitConverter
import com.torvemex.models.FSShoppingItem

/**
 * Feeds a RecyclerView with a flat sequence of header rows and item rows, grouped either by
 * ingredient type or by recipe. parentFrag supplies the Context through context!!, which throws
 * while the fragment has no context. It also receives showHideShopping calls whenever the count is
 * taken.
 */
class ProfileShoppingAdapter(val parentFrag : ProfileFragment): RecyclerView.Adapter<ProfileShoppingViewHolder>() {
    /**
     * Rebuilt from the database by updateUI. getItemCount and onBindViewHolder replace it with a
     * re-sorted copy each time they run, so positions are only valid against that sort order.
     */
    var shoppingItems = mutableListOf<FSShoppingItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileShoppingViewHolder {
        val inflater = LayoutInflater.from(parentFrag.context!!)
        // attachToRoot is false because RecyclerView attaches the view itself; passing parent
        // still lets the layout params from the row layout apply.
        val view = inflater.inflate(R.layout.profile_shopping_item, parent, false)
        // Header rows and item rows share this one layout; onBindViewHolder picks which half shows
        // by toggling visibility.
        return ProfileShoppingViewHolder(view)
    }

    /**
     * Reloads every shopping row from the database, optionally merges same-name rows, then tells
     * the list to redraw. Click handlers call it after each database change, so the display never
     * edits rows in place.
     */
    fun updateUI() {
        // The sort by ingredient_nameamount puts identical names next to each other, which the
        // merge loop below depends on, since it only compares each entry with the one before it.
        val selectAll = FSHelper.getdb().fSShoppingQueries.selectAll().executeAsList().sortedBy { it.ingredient_nameamount }
        shoppingItems.clear()
        for (shopping in selectAll) {
            val shoppingItem = FSShoppingItem()
            shoppingItem.loadFromDb(shopping)
            shoppingItems.add(shoppingItem)
        }

        // Merging happens only in aisle mode. In recipe mode the same ingredient from different
        // recipes stays as separate rows under each recipe header.
        if (FSHelper.shoppingSortByType) {
            // Merge neighbouring entries with the same name by adding up their amounts
            var foundDuplicate = true
            // One pass can only fold pairs, so runs of three or more need further passes. Example:
            // three rows named A with amounts 1, 2 and 3: pass one folds the second into the first
            // (3) and drops it, giving A(3), A(3); pass two gives A(6); pass three finds nothing
            // and stops. Rows whose amount is null are never merged.
            while (foundDuplicate) {
                foundDuplicate = false
                var index = 0
                for (item in shoppingItems) {
                    if (index > 0) {
                        if (shoppingItems[index].ingredient_nameamount == shoppingItems[index - 1].ingredient_nameamount && shoppingItems[index].ingredient_amount != null && shoppingItems[index-1].ingredient_amount != null) {
                            // A null name marks the later entry for the removeAll below; the list
                            // is not shrunk while it is being iterated.
                            shoppingItems[index].ingredient_nameamount = null
                            shoppingItems[index-1].ingredient_amount = shoppingItems[index-1].ingredient_amount!! + shoppingItems[index].ingredient_amount!!
                            shoppingItems[index - 1].isMultiple = true
                            val currentChecked = shoppingItems[index].checked
                            val prevChecked = shoppingItems[index - 1].checked
                            // The merged entry counts as checked only when both parts were checked
                            // (1L); any other combination, including null, gives 0L.
                            shoppingItems[index - 1].checked = if (prevChecked != null && prevChecked == 1L && currentChecked != null && currentChecked == 1L) {1L} else {0L}
                            foundDuplicate = true
                        }
                    }
                    index++
                }
                shoppingItems.removeAll { it.ingredient_nameamount == null }
            }
        }
        // Causes RecyclerView to call getItemCount and rebind, which re-sorts and regroups the
        // merged list.
        notifyDataSetChanged()
    }

    /**
     * Counts one extra row for each group header: a header is added whenever the grouping key
     * differs from the previous item's key. Example: types Canned, Canned, Pantry give 2 headers
     * plus 3 items, so 5.
     */
    override fun getItemCount(): Int {
        var lastSubtitle: String? = ""
        var counter = 0
        if (FSHelper.shoppingSortByType) {
            // sortedBy is stable, so the name order from updateUI is kept within each type;
            // entries with a null type sort first.
            shoppingItems = shoppingItems.sortedBy { it.ingredient_type }.toMutableList()
            for (item in shoppingItems) {
                if (item.ingredient_type != lastSubtitle) {
                    // Items without a type share one header.
                    lastSubtitle = item.ingredient_type
                    counter++
                }
                counter++
            }
        } else {
            shoppingItems = shoppingItems.sortedBy { it.recipe_nameservings }.toMutableList()
            for (item in shoppingItems) {
                if (item.recipe_nameservings != lastSubtitle) {
                    // The !! throws if an item has a null recipe_nameservings, so in recipe mode
                    // every row needs one.
                    lastSubtitle = item.recipe_nameservings!!
                    counter++
                }
                counter++
            }
        }

        // The count doubles as the empty-state signal: the fragment's shopping section is hidden
        // only when there are no items at all.
        if (counter == 0) {
            parentFrag.showHideShopping(false)
        } else {
            parentFrag.showHideShopping(true)
        }
        return counter
    }

    /**
     * Recomputes the same header/item walk as getItemCount until the running counter reaches
     * position, so both methods must keep the same sort and header rule. With types Canned,
     * Canned, Pantry: 0 is the Canned header, 1 and 2 are items, 3 is the Pantry header and 4 is
     * the last item.
     */
    override fun onBindViewHolder(holder: ProfileShoppingViewHolder, position: Int) {
        var lastSubtitle: String? = ""
        var counter = 0

        if (FSHelper.shoppingSortByType) {
            shoppingItems = shoppingItems.sortedBy { it.ingredient_type }.toMutableList()
            for (item in shoppingItems) {
                if (item.ingredient_type != lastSubtitle) {
                    lastSubtitle = item.ingredient_type
                    if (counter == position) {
                        holder.shoppingItemCL.visibility = View.GONE
                        holder.shoppingItemHeaderCL.visibility = View.VISIBLE
                        holder.shoppingItemHeaderTV.text = item.ingredient_type
                        // A reused holder keeps the listeners of the item row it showed before.
                        holder.itemView.setOnClickListener(null)
                        holder.itemView.setOnLongClickListener(null)
                        return
                    }
                    counter++
                }
                if (counter == position) {
                    holder.shoppingItemCL.visibility = View.VISIBLE
                    holder.shoppingItemHeaderCL.visibility = View.GONE
                    // An amount of null or 0.0 shows the bare name. Otherwise the text from
                    // UnitConverter.decimalToQuarter is placed in front of the name with a space.
                    val ingredientName = if (item.ingredient_amount == 0.0 || item.ingredient_amount == null) {
                        item.ingredient_nameamount
                    } else {
                        UnitConverter().decimalToQuarter(item.ingredient_amount!!) + " " + item.ingredient_nameamount
                    }
                    holder.shoppingItemTV.text = ingredientName

                    val checked = item.checked
                    // Only an explicit 0L shows as unchecked; 1L and null both get the check icon
                    // and struck-through text.
                    if (checked != null && checked == 0L) {
                        holder.shoppingItemImage.setBackgroundResource(R.drawable.ic_radio_button_unchecked_black_13dp)
                    } else {
                        holder.shoppingItemImage.setBackgroundResource(R.drawable.ic_check_circle_black_13dp)
                        holder.shoppingItemTV.text = Html.fromHtml("<s>" + holder.shoppingItemTV.text + "</s>", Html.FROM_HTML_MODE_COMPACT)
                    }

                    holder.itemView.setOnClickListener {
                        val checked1 = item.checked
                        if (checked1 != null && checked1 == 0L) {
                            // In aisle mode the row may stand for several merged database rows, so
                            // the check state is written by name to reach all of them.
                            FSHelper.getdb().fSShoppingQueries.updateCheckedByName(1, item.ingredient_nameamount!!)

                        } else {
                            FSHelper.getdb().fSShoppingQueries.updateCheckedByName(0, item.ingredient_nameamount!!)
                        }
                        updateUI()
                    }

                    holder.itemView.setOnLongClickListener {
                        // 1. Instantiate an AlertDialog.Builder with its constructor
                        val builder = AlertDialog.Builder(parentFrag.context!!)
// 2. Chain together various setter methods to set the dialog characteristics
                        builder.setTitle("Move item to a different aisle")
                                .setItems(arrayOf("Canned", "Dried Herbs & Spices", "Fresh Herbs & Spices",
                                        "Fruit & Veg", "Nuts & Seeds", "Other", "Pantry", "Sauces, Condiments", "Vegan Dairy")) { dialog, which ->
                                    // The 'which' argument contains the index position
                                    // of the selected item
                                    when (which) {
                                        // which is the index into the array above, so each branch
                                        // must list the same string at the same position.
                                        0 -> { FSHelper.getdb().fSShoppingQueries.updateType("Canned", item.shopping_id!!); updateUI() }
                                        1 -> { FSHelper.getdb().fSShoppingQueries.updateType("Dried Herbs & Spices", item.shopping_id!!); updateUI() }
                                        2 -> { FSHelper.getdb().fSShoppingQueries.updateType("Fresh Herbs & Spices", item.shopping_id!!); updateUI() }
                                        3 -> { FSHelper.getdb().fSShoppingQueries.updateType("Fruit & Veg", item.shopping_id!!); updateUI() }
                                        4 -> { FSHelper.getdb().fSShoppingQueries.updateType("Nuts & Seeds", item.shopping_id!!); updateUI() }
                                        5 -> { FSHelper.getdb().fSShoppingQueries.updateType("Other", item.shopping_id!!); updateUI() }
                                        6 -> { FSHelper.getdb().fSShoppingQueries.updateType("Pantry", item.shopping_id!!); updateUI() }
                                        7 -> { FSHelper.getdb().fSShoppingQueries.updateType("Sauces, Condiments", item.shopping_id!!); updateUI() }
                                        8 -> { FSHelper.getdb().fSShoppingQueries.updateType("Vegan Dairy", item.shopping_id!!); updateUI() }
                                    }
                                }
// 3. Get the AlertDialog from create()
                        val dialog = builder.create()
                        dialog.show()

                        // Returning true consumes the long press so the click listener does not
                        // also fire.
                        true
                    }
                    // The row has been bound, so the rest of the walk is skipped.
                    return
                }
                counter++
            }
        } else {
            // Recipe mode: the same walk, keyed on recipe_nameservings and without any merging.
            shoppingItems = shoppingItems.sortedBy { it.recipe_nameservings }.toMutableList()
            for (item in shoppingItems) {
                if (item.recipe_nameservings != lastSubtitle) {
                    lastSubtitle = item.recipe_nameservings!!
                    if (counter == position) {
                        holder.shoppingItemCL.visibility = View.GONE
                        holder.shoppingItemHeaderCL.visibility = View.VISIBLE
                        holder.shoppingItemHeaderTV.text = item.recipe_nameservings
                        holder.itemView.setOnClickListener(null)
                        holder.itemView.setOnLongClickListener(null)
                        return
                    }
                    counter++
                }
                if (counter == position) {
                    holder.shoppingItemCL.visibility = View.VISIBLE
                    holder.shoppingItemHeaderCL.visibility = View.GONE
                    val ingredientName = if (item.ingredient_amount == 0.0 || item.ingredient_amount == null) {
                        item.ingredient_nameamount
                    } else {
                        UnitConverter().decimalToQuarter(item.ingredient_amount!!) + " " + item.ingredient_nameamount
                    }
                    holder.shoppingItemTV.text = ingredientName

                    val checkedInt = item.checked
                    if (checkedInt != null && checkedInt == 0L) {
                        holder.shoppingItemImage.setBackgroundResource(R.drawable.ic_radio_button_unchecked_black_13dp)
                    } else {
                        holder.shoppingItemImage.setBackgroundResource(R.drawable.ic_check_circle_black_13dp)
                        holder.shoppingItemTV.text = Html.fromHtml("<s>" + holder.shoppingItemTV.text + "</s>", Html.FROM_HTML_MODE_COMPACT)
                    }

                    holder.itemView.setOnClickListener {
                        val checked = item.checked
                        if (checked != null && checked == 0L) {
                            // Rows are not merged in this mode, so the toggle is written to this
                            // single row by shopping_id.
                            FSHelper.getdb().fSShoppingQueries.updateChecked(1, item.shopping_id!!)

                        } else {
                            FSHelper.getdb().fSShoppingQueries.updateChecked(0, item.shopping_id!!)
                        }
                        updateUI()
                    }
                    // No aisle move in this mode; drops the one an aisle-mode bind left on the holder.
                    holder.itemView.setOnLongClickListener(null)
                    return
                }
                // Each item row takes one position after any header that precedes it.
                counter++
            }
        }
    }
}
