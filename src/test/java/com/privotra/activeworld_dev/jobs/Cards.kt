package com.privotra.activeworld_dev.jobs

import android.app.Dialog
import com.privotra.primelane.R
import com.stripe.android.Stripe
import com.stripe.android.TokenCallback
import com.stripe.android.model.Card
import com.stripe.android.model.Token
import com.stripe.android.view.CardInputWidget
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** The card service (Stripe) cannot be reached from tests: turns the typed card into a token here. */
@Implements(Stripe::class)
class CardTokens {
    @Implementation
    fun createToken(card: Card, publishableKey: String, callback: TokenCallback) =
        callback.onSuccess(Token("tok_test", false, java.util.Date(), false, card))
}

/** Types a test card into the card form [form] shows, as a user does. */
fun typeCard(form: Dialog) {
    val card = form.findViewById<CardInputWidget>(R.id.cardInputWidget)
    card.setCardNumber("4242424242424242")
    card.setExpiryDate(12, 2031)
    card.setCvcCode("123")
}
