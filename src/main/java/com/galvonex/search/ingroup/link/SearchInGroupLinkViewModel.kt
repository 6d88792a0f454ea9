package com.galvonex.search.ingroup.link

import androidx.lifecycle.ViewModel

/**
 * The link search tab's view model. The tab keeps its search state in the fragment and the
 * presenter, so this holds nothing yet.
 */
class SearchInGroupLinkViewModel : ViewModel()
