/*
 * Page moves an Operator flow can ask for; NONE leaves the pager unchanged.
 */
package com.elrero.common.component.preview.page

enum class PageState {
    REMOVE_TO_NEXT, NEXT, REMOVE_TO_PRE, PRE, NONE
}
