/*
 * Names the two shelf lists a page can show: collected books or reading history.
 */
package com.galrivik.vault.ui.fragment.bookshelf

enum class BookType {
    Collect,
    History
}
