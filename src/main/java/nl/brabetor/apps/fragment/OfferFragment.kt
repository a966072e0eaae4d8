/*
 * Shows one offer in a swappable, optionally dialog-themed screen: image, prices, validity,
 * description, store link, add-to-list, flyer and website buttons, plus three horizontal rows of
 * more offers from the store, similar offers and related keywords. The offer arrives either as a
 * parcelable argument or by id. When it arrives by id, onViewCreated fetches it. Either way,
 * initData builds the screen once typeOffer is set, then posts loadListsData. loadListsData starts
 * the three paged loads through one shared FeedItemsLoader keyed "more_offers", "similar" and
 * "keywords". Clicking an offer in a row fetches it, resets the loader and reruns initData in
 * place, while a keyword click pushes a child screen whose listener routes clicks back into
 * onItemClick.
 */
package nl.brabetor.apps.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import kotlin.jvm.JvmStatic

import nl.brabetor.app.R
import nl.brabetor.app.activityV2.FlyerActivity
import nl.brabetor.app.application.App
import nl.brabetor.app.config.Tag
import nl.brabetor.app.dataModel.neww.FeedObject
import nl.brabetor.app.dataModel.neww.ItemTypeV2
import nl.brabetor.app.dataModel.neww.TypeKeyword
import nl.brabetor.app.dataModel.neww.TypeOffer
import nl.brabetor.app.helper.EndReachScrollListener
import nl.brabetor.app.network.manager.Api
import nl.brabetor.app.service.BaseCallback
import nl.brabetor.app.tabs.AppUtils
import nl.brabetor.app.tabs.SimpleNetCallback
import nl.brabetor.app.utils.Utility
import nl.brabetor.apps.ActivityModes
import nl.brabetor.apps.FeedItemsLoader
import nl.brabetor.apps.adapter.rv.FeedRowAdapter
import nl.brabetor.apps.adapter.rv.listener.FeedElementListener
import nl.brabetor.apps.helper.AddToMyListHelper
import nl.brabetor.apps.request.RequestManager
import nl.brabetor.apps.utils.FeedItemView
import nl.brabetor.apps.view.PriceTextView

/**
 * Argument key for the id of the flyer this screen was opened from; onCreate reads the same
 * "flierId" text as a literal, and a match with the offer's flyer id makes the flyer button hand
 * back a result instead of starting FlyerActivity.
 */
const val ARG_FLIER_ID = "flierId"

/**
 * Argument key for an offer id to fetch; newInstance(Int) and onCreate use the same text as a
 * literal.
 */
const val ARG_OFFER_ID = "offerId"

/**
 * Argument key for a theme resource id; any nonzero value read from it replaces the base theme in
 * getTheme.
 */
const val ARG_STYLE = "dialog_style"

/**
 * Key text under which newInstance(TypeOffer) stores the parcelable offer and onCreate reads it
 * back, both as a literal.
 */
private const val ARG_OFFER = "offer"

/**
 * Tag value meaning the description is expanded; the click handler in initDropDownItem writes the
 * matching literal "open".
 */
private const val TAG_OPEN = "open"

/**
 * Tag value meaning the description is collapsed; initDropDownItem compares the name view's tag
 * with it so a rerun of initData keeps the collapsed state.
 */
private const val TAG_CLOSE = "closed"

/**
 * Hosts the offer screen and acts as FeedElementListener for its three FeedRowAdapters, receiving
 * their item clicks and favorite events.
 */
class OfferFragment : BaseSwappableFragment(),
    FeedElementListener {

    /**
     * Offer currently shown; null until it comes from arguments or a fetch, and replaced when
     * another offer is opened from a row. initData does nothing while it is null.
     */
    var typeOffer: TypeOffer? = null
    /**
     * Read from arguments and used only when no parcelable offer was given, to fetch the offer in
     * onViewCreated.
     */
    var offerId: Int? = null
    /**
     * Compared with the shown offer's flyer id on the flyer button; null when the screen was not
     * opened from a flyer.
     */
    var openFlierId: Int? = null
    /**
     * Theme resource id from arguments; 0 means the base theme is kept.
     */
    var dialogStyle: Int = 0
    /**
     * Shared paging state for the three rows, one stream per key; reset whenever another offer is
     * opened.
     */
    var itemsLoader: FeedItemsLoader<FeedObject> = FeedItemsLoader()
    var sticky = true
    /**
     * One helper serves every offer shown here; initData resets it against the freshly inflated
     * add button and count view on each run.
     */
    var addToListHelper: AddToMyListHelper = AddToMyListHelper(activity, sticky)
    /**
     * Each row keeps its last end-of-list listener so a later successful load can remove it before
     * adding a new one, leaving one such listener per RecyclerView.
     */
    private var moreOffersScrollListener: RecyclerView.OnScrollListener? = null
    private var similarScrollListener: RecyclerView.OnScrollListener? = null
    private var keywordsScrollListener: RecyclerView.OnScrollListener? = null

    override fun getlayoutId(): Int {
        return R.layout.fragment_offer
    }

    /**
     * Reads whichever arguments are present. A parcelable offer takes effect over an id, because
     * onViewCreated skips the fetch once typeOffer is set. A page view is recorded for each form
     * present, so passing both an id and an offer records two views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTransparentBackground(true)
        val extras = arguments
        if (extras != null) {
            if (extras.containsKey("offerId")) {
                // Bundle.getInt yields 0 for a missing key, so the containsKey check keeps an
                // absent id as null rather than 0.
                offerId = extras.getInt("offerId")
                // Record a page view for the offer
                Api.pageView("offer", offerId!!)
            }
            if (extras.containsKey("flierId")) {
                openFlierId = extras.getInt("flierId")
            }
            if (extras.containsKey("dialog_style")) {
                dialogStyle = extras.getInt("dialog_style")
            }
        }
        arguments?.let {
            if (it.containsKey("offer")) {
                typeOffer = it.getParcelable<TypeOffer>("offer")
                // Record a page view for the offer
                Api.pageView("offer", typeOffer!!.id)
            }
        }
    }

    /**
     * Without an offer, fetches it by offerId, building the screen on success and dismissing on
     * failure. With an offer already present, initData is posted 10 ms later on the main thread,
     * so it runs after this callback returns rather than inside it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (typeOffer == null) {
            RequestManager.getOfferById(activity, offerId, wrap(object :
                SimpleNetCallback<TypeOffer>() {
                override fun onSuccess(result: TypeOffer?, statusCode: Int) {
                    typeOffer = result
                    initData()
                }

                override fun onFailure(data: Any?, message: String?, statusCode: Int) {
                    dismiss()
                }
            }))
        } else {
            Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
                override fun run() {
                    initData()
                }
            }, 10)

        }

    }

    companion object {
        /**
         * Factory for an offer already loaded; storing it as a parcelable lets onViewCreated build
         * the screen without a fetch.
         */
        @JvmStatic
        fun newInstance(item: TypeOffer): OfferFragment {
            val fragment = OfferFragment()
            val args = Bundle()
            args.putParcelable("offer", item)
            fragment.setArguments(args)
            return fragment
        }

        /**
         * Factory for an offer known only by id; the screen fetches it after its view is created.
         */
        @JvmStatic
        fun newInstance(offerId: Int): OfferFragment {
            val fragment = OfferFragment()
            val args = Bundle()
            args.putInt("offerId", offerId)
            fragment.setArguments(args)
            return fragment
        }

        /**
         * Factory taking caller-built arguments, for when a flyer id or dialog style must travel
         * with the offer or offer id.
         */
        @JvmStatic
        fun newInstance(args: Bundle): OfferFragment {
            val fragment = OfferFragment()
            fragment.setArguments(args)
            return fragment
        }
    }

    /**
     * Builds the whole screen from typeOffer and can run again for a new offer, since both button
     * rows are emptied before inflating. Layout rule: add-to-list always goes first in first_row.
     * With a flyer, the flyer button joins first_row and a website button goes to second_raw.
     * Without a flyer, the website button goes to first_row. For example, a flyer plus an external
     * URL gives add and flyer in first_row and website in second_raw.
     */
    private fun initData() {

        // Covers a fetch that succeeded with a null result as well as a call before any offer is
        // known.
        if (typeOffer == null) {
            return
        }


        requireView().let {
            it.findViewById<LinearLayout>(R.id.first_row).removeAllViews()
            // second_raw is made visible on every run, whether or not a button is inflated into
            // it.
            it.findViewById<LinearLayout>(R.id.second_raw).visibility = View.VISIBLE
            it.findViewById<LinearLayout>(R.id.second_raw).removeAllViews()
            val baseLayout: LinearLayout = it.findViewById<LinearLayout>(R.id.first_row)
            val inflater = LayoutInflater.from(baseLayout.context)

            //Add to MyList btn
            inflater.inflate(
                R.layout.offer_btn_add,
                view?.findViewById(R.id.first_row), true
            )

            // The add-to-list wiring is posted 10 ms later, so the runnable first returns if the
            // fragment has lost its activity or view in the meantime.
            requireView().findViewById<LinearLayout>(R.id.first_row).postDelayed(object : Runnable {
                override fun run() {
                    if (activity == null || view == null) return
                    val addToMyListButton : View = requireView().findViewById<LinearLayout>(R.id.first_row)
                        .findViewById<View>(
                            R.id.add_my_list
                        )
                    val addTextView : TextView = addToMyListButton
                        .findViewById<TextView>(
                            R.id.add_txt
                        )
                    addTextView.text = App.translations().ADD
                    val countView : TextView = requireView().findViewById<LinearLayout>(R.id.first_row)
                        .findViewById<TextView>(
                            R.id.count_view

                        )


                    // Clears the helper's state on the new button and count view before deciding
                    // how to show them for this offer.
                    AddToMyListHelper.reset(addToMyListButton, countView, addToListHelper)

                    typeOffer!!.let {
                        val offerId = it.id
                        // A positive count means the offer is already on a list, so the helper is
                        // opened at once with its last flag true; otherwise only the plain button
                        // is shown, and a click opens the helper with that flag false.
                        val listCount = AddToMyListHelper.getListCountForOffer(offerId)
                        if (listCount > 0) {
                            addToListHelper.open(typeOffer, addToMyListButton, countView, true)
                        } else {
                            addToMyListButton.visibility = View.VISIBLE;
                        }
                    }

                    addToMyListButton.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            addToListHelper.open(
                                typeOffer, addToMyListButton, countView, false
                            )
                        }
                    })
                }
            }, 10)

            // The website button's row depends on whether a flyer button already takes space in
            // first_row.
            if (typeOffer?.flier != null) {
                inflater.inflate(
                    R.layout.offer_btn_view_flier,
                    view?.findViewById(R.id.first_row), true
                )
                val openFlier = requireView().findViewById<LinearLayout>(R.id.first_row)
                    .findViewById<TextView>(
                        R.id.view_in_flier
                    )
                openFlier.visibility = View.VISIBLE
                openFlier.setText(App.translations().VIEW_IN_FLYER)
                openFlier.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // When this screen came from the same flyer, it hands the offer id back
                        // through setResult and dismisses instead of opening a second flyer
                        // screen. With no flyer argument, openFlierId is null and differs from any
                        // non-null flyer id, so FlyerActivity is started on that offer's page.
                        if (typeOffer?.flier?.id == openFlierId) {
                            val data = Bundle(1).apply {
                                putInt("offerId", typeOffer!!.id)
                            }
                            setResult(data)
                            dismiss()
                        } else {
                            val intent = Intent(activity, FlyerActivity::class.java)
                            intent.putExtra(Tag.FLYER_ID, typeOffer?.flier?.id)
                            intent.putExtra(Tag.FLYER_PAGE_OFFER_ID, typeOffer?.id)
                            activity?.startActivity(intent)
                        }
                    }
                })

                // With a flyer present, the website button only appears in second_raw when the
                // offer has a non-empty external URL.
                if (!TextUtils.isEmpty(typeOffer?.externalUrl)) {
                    inflater.inflate(
                        R.layout.offer_btn_view_website,
                        view?.findViewById(R.id.second_raw), true
                    )
                    val viewWebSecond : TextView = requireView().findViewById<LinearLayout>(R.id.second_raw)
                        .findViewById<TextView>(
                            R.id.view_web
                        )

                    viewWebSecond.setText(App.translations().VIEW_OFFER)


                    viewWebSecond.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            AppUtils.openWebPage(typeOffer?.externalUrl)
                        }
                    })
                }
            } else if (!TextUtils.isEmpty(typeOffer?.externalUrl)) {
                // Without a flyer, the website button takes first_row next to add-to-list, leaving
                // second_raw empty but visible.
                inflater.inflate(
                    R.layout.offer_btn_view_website,
                    view?.findViewById(R.id.first_row), true
                )
                val viewWebFirst : TextView = requireView().findViewById<LinearLayout>(R.id.first_row)
                    .findViewById<TextView>(
                        R.id.view_web
                    )

                viewWebFirst.setText(App.translations().VIEW_OFFER)

                viewWebFirst.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        AppUtils.openWebPage(typeOffer?.externalUrl)
                    }
                })
            }

            // A missing store leaves the name text empty, because TextView shows null text as
            // empty.
            view?.findViewById<TextView>(R.id.storeName)?.text = typeOffer?.store?.name
            view?.findViewById<TextView>(R.id.storeName)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Opens the store screen through ActivityModes in "view_store" mode with the
                    // store id read at click time.
                    startActivity(ActivityModes.getIntent("view_store", typeOffer?.store!!.id))
                }
            })

            //imageView
            Picasso.get().load(typeOffer?.imageData?.url)
                .into(requireView().findViewById<ImageView>(R.id.offerImage))
            //prices
            val finalPrice =
                if (!TextUtils.isEmpty(typeOffer?.offerPrice)) typeOffer?.offerPrice else typeOffer?.normalPrice
            // finalPrice is the offer price when non-empty, otherwise the normal price. The normal
            // price is kept only when it exists and differs case-sensitively from finalPrice.
            // Example: offerPrice "1,99" and normalPrice "2,49" give final "1,99" and a struck
            // "2,49"; an empty offerPrice gives final "2,49" and normalPrice "".
            val normalPrice =
                if (typeOffer?.normalPrice != null && !typeOffer?.normalPrice.equals(
                        finalPrice,
                        false
                    )
                ) typeOffer?.normalPrice else ""
            // The price view is filled only when some price text exists.
            finalPrice?.let {
                requireView().findViewById<PriceTextView>(R.id.priceTxt).initValues(it)
            }

            // The <del> tag makes Html.fromHtml render the old price with a strikethrough.
            normalPrice?.let {
                requireView().findViewById<TextView>(R.id.normPrice).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.normPrice).text =
                    Html.fromHtml("<del>" + it + "</del>")
            }

            requireView().findViewById<TextView>(R.id.description).text = typeOffer?.description

            val availableTill : TextView = requireView().findViewById<TextView>(R.id.valid_date)

            // With no valid period, the text resolves to null and the view shows empty.
            availableTill.text = typeOffer?.validPeriod?.getDateDisplay(true)

            val disclain : TextView = requireView().findViewById<TextView>(R.id.secondary_text)

            // The disclaimer template receives the store name twice, once for each of two
            // placeholders it is given.
            val aps = App.translations().OFFER_PRICE_DISCLAIMER_APP

            // setting the disclain value of the offer

            disclain.text =
                Utility.format(
                    aps,
                    typeOffer?.store?.name, typeOffer?.store?.name
                )


            // Rows and the name dropdown are set up after the details, so they read the same
            // current typeOffer.
            loadListsData()
            initDropDownItem()

            // The subtitle line is hidden unless the text is non-empty, which also clears a
            // subtitle left from a previous offer.
            if (!TextUtils.isEmpty(typeOffer?.subTitle)) {
                requireView().findViewById<TextView>(R.id.sub_title).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.sub_title).text =
                    typeOffer?.subTitle
            } else {
                requireView().findViewById<TextView>(R.id.sub_title).visibility =
                    View.GONE
            }
        }

    }


    //drop down view for description
    private fun initDropDownItem() {
        requireView().let {
            // With no name, both name and description are hidden, so the description cannot be
            // reached. Otherwise the description follows the name view's tag: hidden for "closed",
            // shown for any other tag including none. The first display therefore shows it
            // expanded, and a rerun keeps the user's choice.
            if (typeOffer?.name == null) {
                it.findViewById<TextView>(R.id.offerName).visibility = View.GONE
                it.findViewById<TextView>(R.id.description).visibility = View.GONE
            } else {
                it.findViewById<TextView>(R.id.offerName).visibility = View.VISIBLE
                it.findViewById<TextView>(R.id.description).visibility =
                    if (it.findViewById<TextView>(R.id.offerName).tag == TAG_CLOSE) View.GONE else View.VISIBLE
                it.findViewById<TextView>(R.id.offerName).text = typeOffer?.name
                it.findViewById<TextView>(R.id.offerName).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // A view with no tag yet counts as open, so the first click collapses it;
                        // each branch swaps the arrow drawable to match the new state.
                        if (view.tag == "closed") {
                            it.findViewById<TextView>(R.id.offerName).tag = "open"
                            it.findViewById<TextView>(R.id.description).visibility = View.VISIBLE
                            it.findViewById<TextView>(R.id.offerName)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    0, 0,
                                    R.drawable.ic_offer_arrow_up, 0
                                )
                        } else {
                            it.findViewById<TextView>(R.id.offerName).tag = "closed"
                            it.findViewById<TextView>(R.id.offerName)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    0, 0,
                                    R.drawable.ic_offer_arrow_down, 0
                                )
                            it.findViewById<TextView>(R.id.description).visibility = View.GONE
                        }
                    }
                })
            }
        }
    }

    private fun loadListsData() {

        // Posting defers the three loads to a later main-thread turn, after initData returns. The
        // checks drop the work if the view or activity is gone or finishing by then. Rows start in
        // the order similar, keywords, more offers.
        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
            override fun run() {
                if (view == null || activity == null || requireActivity().isFinishing) return
                loadSimilarOffersNew()
                loadKeywords()
                loadMoreOffersNew()
            }
        }, 0)


    }

    /**
     * A nonzero style from arguments wins; otherwise the base class decides.
     */
    override fun getTheme(): Int {
        return if (dialogStyle != 0) dialogStyle else super.getTheme()
    }

    /**
     * Sets a fresh adapter and horizontal layout each run, then asks for the first page. The
     * header and row appear only on success, and failure hides both. On success the first page
     * replaces the adapter contents with update and the total. The end-of-list listener is then
     * replaced, so reaching the end fetches the next page and appends it with add.
     */
    private fun loadMoreOffersNew() {
        val adapter = FeedRowAdapter(this@OfferFragment, FeedItemView.TOP_TEN_OFFER, true)
        requireView().findViewById<RecyclerView>(R.id.moreOffersRV).setAdapter(adapter)
        requireView().findViewById<RecyclerView>(R.id.moreOffersRV).setLayoutManager(
            LinearLayoutManager(
                context,
                RecyclerView.HORIZONTAL,
                false
            )
        )
        // If the loader returns null, no callbacks are attached and nothing here is shown or
        // hidden.
        val result = getMoreOffers()
        result?.onSuccess(object : FeedItemsLoader.SuccessListener<FeedObject> {
            override fun onSuccess(feedObject: FeedObject) {
                val title: TextView = requireView().findViewById<TextView>(R.id.morwOffersHeader)
                title.visibility = View.VISIBLE
                title.text = Utility.format(
                    App.translations().MORE_OFFERS_FOR,
                    typeOffer?.store?.name
                )
                adapter.update(feedObject.items, feedObject.total)
                val moreOffersRV = requireView().findViewById<RecyclerView>(R.id.moreOffersRV)
                moreOffersRV.visibility = View.VISIBLE
                moreOffersScrollListener?.let { moreOffersRV.removeOnScrollListener(it) }
                moreOffersScrollListener = object :
                    EndReachScrollListener() {
                    override fun onEndReached() {
                        val result = getMoreOffers()
                        // When the loader returns null for a further page, nothing is appended.
                        if (result == null) return
                        result.onSuccess(object : FeedItemsLoader.SuccessListener<FeedObject> {
                            override fun onSuccess(feedObject: FeedObject) {
                                adapter.add(feedObject.items)
                            }
                        })
                    }
                }
                moreOffersRV.addOnScrollListener(moreOffersScrollListener!!)
            }
        })?.onFailure(object : FeedItemsLoader.FailureListener {
            override fun onFailure() {
                val title: TextView = requireView().findViewById<TextView>(R.id.morwOffersHeader)
                title.visibility = View.GONE
                val recyclerView: RecyclerView = requireView().findViewById<RecyclerView>(R.id.moreOffersRV)
                recyclerView.visibility = View.GONE
            }
        })
    }

    /**
     * Same pattern as loadMoreOffersNew for offers similar to the shown one, with a fixed
     * translated header.
     */
    private fun loadSimilarOffersNew() {
        val recyclerView: RecyclerView = requireView().findViewById<RecyclerView>(R.id.simOffersRV)
        recyclerView.layoutManager =
            LinearLayoutManager(
                context,
                RecyclerView.HORIZONTAL,
                false
            )
        val adapter = FeedRowAdapter(this@OfferFragment, FeedItemView.TOP_TEN_OFFER, true)
        requireView().findViewById<RecyclerView>(R.id.simOffersRV).setAdapter(adapter)
        val result = getSimilarOffers()
        result?.onSuccess(object : FeedItemsLoader.SuccessListener<FeedObject> {
            override fun onSuccess(feedObject: FeedObject) {
                // view may be gone by the time the response arrives, so the header lookup is
                // null-tolerant here.
                val title = view?.findViewById<TextView>(R.id.similaOffersHeader)
                title?.visibility = View.VISIBLE
                recyclerView.visibility = View.VISIBLE
                title?.text = App.translations().RELATED_OFFERS
                adapter.update(feedObject.items, feedObject.total)
                similarScrollListener?.let { recyclerView.removeOnScrollListener(it) }
                similarScrollListener = object : EndReachScrollListener() {
                    override fun onEndReached() {
                        val result = getSimilarOffers()
                        if (result == null) return
                        result.onSuccess(object : FeedItemsLoader.SuccessListener<FeedObject> {
                            override fun onSuccess(feedObject: FeedObject) {
                                adapter.add(feedObject.items)
                            }
                        })
                    }
                }
                recyclerView.addOnScrollListener(similarScrollListener!!)
            }
        })?.onFailure(object : FeedItemsLoader.FailureListener {
            override fun onFailure() {
                val title: TextView = requireView().findViewById<TextView>(R.id.similaOffersHeader)
                title.visibility = View.GONE
                val similarOffersListView = view?.findViewById<RecyclerView>(R.id.simOffersRV)
                similarOffersListView?.visibility = View.GONE
            }
        })
    }

    /**
     * Same pattern for keywords related to the offer name, shown in the relatedTopics row with
     * KEYWORD item views.
     */
    private fun loadKeywords() {
        val adapter = FeedRowAdapter(this@OfferFragment, FeedItemView.KEYWORD, true)
        requireView().findViewById<RecyclerView>(R.id.relatedTopics).setAdapter(adapter)
        requireView().findViewById<RecyclerView>(R.id.relatedTopics).setLayoutManager(
            LinearLayoutManager(
                context,
                RecyclerView.HORIZONTAL,
                false
            )
        )
        val result = getKeywords()
        result?.onSuccess(object : FeedItemsLoader.SuccessListener<FeedObject> {
            override fun onSuccess(feedObject: FeedObject) {
                view?.findViewById<TextView>(R.id.relatedTopicsTitle)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.relatedTopicsTitle)?.text =
                    App.translations().FOLLOW_RELATED_TOPICS
                adapter.update(feedObject.items, feedObject.total)
                val relatedTopicsRV = requireView().findViewById<RecyclerView>(R.id.relatedTopics)
                relatedTopicsRV.visibility = View.VISIBLE
                keywordsScrollListener?.let { relatedTopicsRV.removeOnScrollListener(it) }
                keywordsScrollListener = object :
                    EndReachScrollListener() {
                    override fun onEndReached() {
                        val result = getKeywords()
                        if (result == null) return
                        result.onSuccess(object : FeedItemsLoader.SuccessListener<FeedObject> {
                            override fun onSuccess(feedObject: FeedObject) {
                                adapter.add(feedObject.items)
                            }
                        })
                    }
                }
                relatedTopicsRV.addOnScrollListener(keywordsScrollListener!!)
            }
        })?.onFailure(object : FeedItemsLoader.FailureListener {
            override fun onFailure() {
                view?.findViewById<TextView>(R.id.relatedTopicsTitle)?.setVisibility(View.GONE)
                val keywordsListView = view?.findViewById<RecyclerView>(R.id.relatedTopics)
                keywordsListView?.visibility = View.GONE
            }
        })
    }

    /**
     * Each getter gives the shared loader a key and a request function; the loader calls request
     * with the offset and callback, so paging runs per key.
     */
    fun getMoreOffers(): FeedItemsLoader.Result<FeedObject>? {
        return itemsLoader.load(
            "more_offers",
            object : FeedItemsLoader.LoaderInterface<FeedObject> {
                override fun request(callback: BaseCallback<FeedObject>, offset: Int) {
                    // The store id is read when the request runs, so after an offer switch the new
                    // store is used; a missing store id becomes the text "null".
                    val storeId = typeOffer?.store?.id
                    RequestManager.getMoreOffers(storeId.toString(), offset, activity, wrap(callback, false))
                }
            })
    }

    fun getSimilarOffers(): FeedItemsLoader.Result<FeedObject>? {
        return itemsLoader.load("similar", object : FeedItemsLoader.LoaderInterface<FeedObject> {
            override fun request(callback: BaseCallback<FeedObject>, offset: Int) {
                // Asks for offers similar to the shown offer, passing its id as text and the
                // offset chosen by the loader.
                RequestManager.getSimilarOffers(typeOffer?.id.toString(), offset, activity, wrap(callback, false))
            }
        })
    }

    fun getKeywords(): FeedItemsLoader.Result<FeedObject>? {
        return itemsLoader.load("keywords", object : FeedItemsLoader.LoaderInterface<FeedObject> {
            override fun request(callback: BaseCallback<FeedObject>, offset: Int) {
                // Keywords are requested by offer name, read when the request runs.
                RequestManager.getProductRelatedKeywords(typeOffer?.name, offset, activity, wrap(callback, false))
            }
        })
    }

    /**
     * A keyword opens a HashTagScreenFragment over offer_dialog_root through the child manager
     * with a back-stack entry, so back closes it. It is given listenerOverride so clicks inside it
     * return here. commitAllowingStateLoss lets the commit go through even after state is saved.
     * An offer is fetched and then shown in place.
     */
    override fun onItemClick(item: ItemTypeV2, position: Int) {
        if (item is TypeKeyword) {
            val fragment =
                HashTagScreenFragment.instance(item as TypeKeyword, false, listenerOverride)
            childFragmentManager.beginTransaction()
                .add(R.id.offer_dialog_root, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss()
        } else if (item is TypeOffer) {
            RequestManager.getOfferById(activity, item.id, wrap(object :
                SimpleNetCallback<TypeOffer>() {
                override fun onSuccess(result: TypeOffer?, statusCode: Int) {
                    // Record a page view for the opened offer
                    Api.pageView("offer", item.id)
                    // Scrolls to the top so the newly opened offer is seen from its image down.
                    requireView().findViewById<NestedScrollView>(R.id.scroll_view).scrollTo(0, 0)
                    typeOffer = result
                    // Reset comes before initData, whose rows load through the same keys;
                    // otherwise the new offer's rows would carry on from the previous offer's
                    // loader state.
                    itemsLoader.reset()
                    initData()
                }
            }))
        }
    }

    /**
     * Favorite toggles from any row go through changeFavoriteState.
     */
    override fun onFavoriteAdd(item: ItemTypeV2?, adapterPosition: Int) {
        changeFavoriteState(item)
    }

    /**
     * Only the keyword row is redrawn after a favorite result, and it redraws in full; the two
     * offer rows are left as they are.
     */
    override fun onFavoriteResult(item: ItemTypeV2?) {
        val relatedTopicsList = view?.findViewById<RecyclerView>(R.id.relatedTopics)
        if (relatedTopicsList?.adapter != null) {
            relatedTopicsList.adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Listener given to the keyword screen. An offer click there pops the keyword screen, then
     * opens the offer here unless it is the one already shown, in which case only the keyword
     * screen closes. A keyword click pops the current keyword screen and pushes one for the
     * clicked keyword.
     */
    private val listenerOverride: HostActivityListenerAbstract =
        object : HostActivityListenerAbstract() {
            override fun onItemClick(item: ItemTypeV2) {
                if (item is TypeOffer) {
                    childFragmentManager.popBackStack()
                    val id = item.id
                    if (typeOffer == null || id != typeOffer?.id) {
                        this@OfferFragment.onItemClick(item, 0)
                    }
                } else if (item is TypeKeyword) {
                    childFragmentManager.popBackStack()
                    this@OfferFragment.onItemClick(item, 0)
                }
            }
        }
}
