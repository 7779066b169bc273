/*
 * Binds the views of the instructor_student_list_swipe_item_view layout to typed fields. The
 * inflate overloads inflate that layout without attaching it during inflation and pass its root to
 * bind. bind looks up each required child by id, stops at the first one that is absent and throws
 * a NullPointerException naming it, and otherwise hands every view to the private constructor. The
 * root must be a SwipeLayout; getRoot returns it, and the swipe field holds that same object.
 * Callers can inflate a fresh item or call bind on a view already inflated from this layout.
 */
package com.privotra.primelane.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daimajia.swipe.SwipeLayout;
import com.privotra.activeworld_dev.views.RoundThemeButton;
import com.privotra.customviews.TextTagView;
import com.privotra.primelane.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Every field is final and set once in the constructor, so a binding stays tied to the view tree
 * it was built from.
 */
public final class InstructorStudentListSwipeItemViewBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes the same cast root into this field and into swipe, so the two
   * are one object.
   */
  @NonNull
  private final SwipeLayout rootView;

  @NonNull
  public final ImageView accountCancelled;

  @NonNull
  public final ImageView accountOverDue;

  @NonNull
  public final ImageView accountSuspended;

  @NonNull
  public final TextView ageLabel;

  @NonNull
  public final RoundThemeButton assessButton;

  @NonNull
  public final CircleImageView avatarView;

  @NonNull
  public final RoundThemeButton awardButton;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final TextView genderLabel;

  @NonNull
  public final TextTagView lastClassTag;

  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final TextTagView makeupTag;

  @NonNull
  public final TextView medicalLabel;

  @NonNull
  public final TextView noPhoConsentLabel;

  @NonNull
  public final TextView studentNameLabel;

  /**
   * Not found by id lookup but taken from the root itself, so this and getRoot always refer to the
   * same SwipeLayout.
   */
  @NonNull
  public final SwipeLayout swipe;

  @NonNull
  public final ImageView swipeAssessButton;

  @NonNull
  public final ImageView swipeAwardButton;

  @NonNull
  public final LinearLayout swipeLayoutLeft;

  @NonNull
  public final LinearLayout swipeLayoutRight;

  @NonNull
  public final LinearLayout topLeftTagLayout;

  @NonNull
  public final TextView treatmentLabel;

  /**
   * Only bind calls this, and only after checking that none of the found views is null, which is
   * what makes the NonNull fields hold for every instance.
   */
  private InstructorStudentListSwipeItemViewBinding(@NonNull SwipeLayout rootView,
      @NonNull ImageView accountCancelled, @NonNull ImageView accountOverDue,
      @NonNull ImageView accountSuspended, @NonNull TextView ageLabel,
      @NonNull RoundThemeButton assessButton, @NonNull CircleImageView avatarView,
      @NonNull RoundThemeButton awardButton, @NonNull LinearLayout buttonLayout,
      @NonNull TextView genderLabel, @NonNull TextTagView lastClassTag,
      @NonNull RelativeLayout mainLayout, @NonNull TextTagView makeupTag,
      @NonNull TextView medicalLabel, @NonNull TextView noPhoConsentLabel,
      @NonNull TextView studentNameLabel, @NonNull SwipeLayout swipe,
      @NonNull ImageView swipeAssessButton, @NonNull ImageView swipeAwardButton,
      @NonNull LinearLayout swipeLayoutLeft, @NonNull LinearLayout swipeLayoutRight,
      @NonNull LinearLayout topLeftTagLayout, @NonNull TextView treatmentLabel) {
    this.rootView = rootView;
    this.accountCancelled = accountCancelled;
    this.accountOverDue = accountOverDue;
    this.accountSuspended = accountSuspended;
    this.ageLabel = ageLabel;
    this.assessButton = assessButton;
    this.avatarView = avatarView;
    this.awardButton = awardButton;
    this.buttonLayout = buttonLayout;
    this.genderLabel = genderLabel;
    this.lastClassTag = lastClassTag;
    this.mainLayout = mainLayout;
    this.makeupTag = makeupTag;
    this.medicalLabel = medicalLabel;
    this.noPhoConsentLabel = noPhoConsentLabel;
    this.studentNameLabel = studentNameLabel;
    this.swipe = swipe;
    this.swipeAssessButton = swipeAssessButton;
    this.swipeAwardButton = swipeAwardButton;
    this.swipeLayoutLeft = swipeLayoutLeft;
    this.swipeLayoutRight = swipeLayoutRight;
    this.topLeftTagLayout = topLeftTagLayout;
    this.treatmentLabel = treatmentLabel;
  }

  /**
   * Returns the top-level SwipeLayout, the view that callers add to a parent or keep hold of for
   * this item.
   */
  @Override
  @NonNull
  public SwipeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container; use the
   * three-argument form when a parent is known.
   */
  @NonNull
  public static InstructorStudentListSwipeItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null, because addView is called on it.
   */
  @NonNull
  public static InstructorStudentListSwipeItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always off here so that inflate returns the layout's own root rather than the
    // parent, which is the view bind must receive. parent is still passed so the inflater can
    // build layout params that fit it.
    View root = inflater.inflate(R.layout.instructor_student_list_swipe_item_view, parent, false);
    if (attachToParent) {
      // Adding the root after inflation attaches it just as the inflater would, while root stays
      // the inflated view.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException if a required child is missing, and ClassCastException if rootView
   * is not a SwipeLayout.
   */
  @NonNull
  public static InstructorStudentListSwipeItemViewBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // A break leaves this block with id still set to the view that failed. The only way past the
    // block without a return is such a break, so the code after it runs only when a view is
    // missing.
    missingId: {
      // Lookups run in a fixed order, so if several views are absent the first one in this
      // sequence is reported. For example, if age_label and treatment_label are both missing, the
      // three account views are found, the break happens with id equal to R.id.age_label, and
      // treatment_label is never looked up.
      id = R.id.account_cancelled;
      ImageView accountCancelled = ViewBindings.findChildViewById(rootView, id);
      if (accountCancelled == null) {
        break missingId;
      }

      id = R.id.account_over_due;
      ImageView accountOverDue = ViewBindings.findChildViewById(rootView, id);
      if (accountOverDue == null) {
        break missingId;
      }

      id = R.id.account_suspended;
      ImageView accountSuspended = ViewBindings.findChildViewById(rootView, id);
      if (accountSuspended == null) {
        break missingId;
      }

      id = R.id.age_label;
      TextView ageLabel = ViewBindings.findChildViewById(rootView, id);
      if (ageLabel == null) {
        break missingId;
      }

      id = R.id.assessButton;
      RoundThemeButton assessButton = ViewBindings.findChildViewById(rootView, id);
      if (assessButton == null) {
        break missingId;
      }

      id = R.id.avatar_view;
      CircleImageView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      id = R.id.awardButton;
      RoundThemeButton awardButton = ViewBindings.findChildViewById(rootView, id);
      if (awardButton == null) {
        break missingId;
      }

      id = R.id.buttonLayout;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.gender_label;
      TextView genderLabel = ViewBindings.findChildViewById(rootView, id);
      if (genderLabel == null) {
        break missingId;
      }

      id = R.id.lastClassTag;
      TextTagView lastClassTag = ViewBindings.findChildViewById(rootView, id);
      if (lastClassTag == null) {
        break missingId;
      }

      id = R.id.mainLayout;
      RelativeLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.makeupTag;
      TextTagView makeupTag = ViewBindings.findChildViewById(rootView, id);
      if (makeupTag == null) {
        break missingId;
      }

      id = R.id.medical_label;
      TextView medicalLabel = ViewBindings.findChildViewById(rootView, id);
      if (medicalLabel == null) {
        break missingId;
      }

      id = R.id.no_pho_consent_label;
      TextView noPhoConsentLabel = ViewBindings.findChildViewById(rootView, id);
      if (noPhoConsentLabel == null) {
        break missingId;
      }

      id = R.id.student_name_label;
      TextView studentNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (studentNameLabel == null) {
        break missingId;
      }

      // findChildViewById searches only the root's descendants, not the root itself, so swipe is
      // the root cast rather than a lookup. This cast throws ClassCastException if the layout's
      // root is any other type.
      SwipeLayout swipe = (SwipeLayout) rootView;

      id = R.id.swipeAssessButton;
      ImageView swipeAssessButton = ViewBindings.findChildViewById(rootView, id);
      if (swipeAssessButton == null) {
        break missingId;
      }

      id = R.id.swipeAwardButton;
      ImageView swipeAwardButton = ViewBindings.findChildViewById(rootView, id);
      if (swipeAwardButton == null) {
        break missingId;
      }

      id = R.id.swipeLayoutLeft;
      LinearLayout swipeLayoutLeft = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayoutLeft == null) {
        break missingId;
      }

      id = R.id.swipeLayoutRight;
      LinearLayout swipeLayoutRight = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayoutRight == null) {
        break missingId;
      }

      id = R.id.topLeftTagLayout;
      LinearLayout topLeftTagLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLeftTagLayout == null) {
        break missingId;
      }

      id = R.id.treatment_label;
      TextView treatmentLabel = ViewBindings.findChildViewById(rootView, id);
      if (treatmentLabel == null) {
        break missingId;
      }

      // Reached only when all twenty-one child lookups succeeded; the root is cast again here and
      // is the same object as swipe.
      return new InstructorStudentListSwipeItemViewBinding((SwipeLayout) rootView, accountCancelled,
          accountOverDue, accountSuspended, ageLabel, assessButton, avatarView, awardButton,
          buttonLayout, genderLabel, lastClassTag, mainLayout, makeupTag, medicalLabel,
          noPhoConsentLabel, studentNameLabel, swipe, swipeAssessButton, swipeAwardButton,
          swipeLayoutLeft, swipeLayoutRight, topLeftTagLayout, treatmentLabel);
    }
    // getResourceName gives the full name in the form package:id/entry, so the message ends with
    // something like id/age_label and points straight at the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
