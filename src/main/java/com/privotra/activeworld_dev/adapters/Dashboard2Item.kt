/*
 * Describes one dashboard tile: its text, icon, optional tint and tap action. The second
 * constructor also sets a subtitle, which otherwise stays empty.
 */
package com.privotra.activeworld_dev.adapters

class Dashboard2Item(var title: String, var imageResId: Int, var tintColor: Int? = null, var onClick: (() -> Unit)?) {
    var subTitle: String = ""

    constructor(title: String, subTitle: String, imageResId: Int, tintColor: Int?=null, onClick: (() -> Unit)?): this(title, imageResId, tintColor, onClick){
        this.subTitle = subTitle
    }
}
