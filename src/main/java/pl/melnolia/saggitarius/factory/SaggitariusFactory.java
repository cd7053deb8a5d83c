/*
 * Turns a deserialized advert Response into an Android view by delegating to the
 * ISaggitariusFactory named by its advert type, and can wrap the result in a debug overlay.
 * createAdvertView and fillAdvertView return null, after an optional log, when the response or
 * context is null. Any factory or reflection exception escapes to the caller. With advert
 * debugging on, createDebugOverlay places the advert in an inflated wrapper. After the first
 * layout pass it adds a coloured panel naming the slot and type, sized to match the advert.
 */
package pl.melnolia.saggitarius.factory;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.melnolia.saggitarius.R;
import pl.melnolia.saggitarius.core.Saggitarius;
import pl.melnolia.saggitarius.core.SaggitariusConfig;
import pl.melnolia.saggitarius.handler.SaggitariusAdvertClickHandler;
import pl.melnolia.saggitarius.pojo.Response;
import pl.melnolia.saggitarius.pojo.adverts.AdvertType;

/**
 * Tworzy widoki z obiektów reklamowych typów {@link View}
 */
public class SaggitariusFactory {

	/**
	 * Metoda umożliwiająca otrzymanie gotowego widoku na podstawie
	 * obiektu {@link Response} i zdeserializowanych danych reklamowych, np. html banera
	 * @param pContext kontekst aplikacyjny
	 * @param pResponse obiekt {@link Response}
	 * @param pAdvertViewConfig konfiguracja widoku reklamy
	 * @return wygenerowany widok reklamy
	 */
	public static View createAdvertView(Context pContext, Response pResponse, SaggitariusConfig pConfig, ViewGroup pViewParent, IAdvertViewConfig pAdvertViewConfig, SaggitariusAdvertClickHandler pHandler) throws Exception {
		View rootView = null;

		if(pResponse == null)
		{
			if(Saggitarius.getInstance().isLogsEnabled())
			{
				Log.e("Saggitarius", "Response is null. Check return from webservice");
			}
		}
		else if(pContext == null)
		{
			if(Saggitarius.getInstance().isLogsEnabled())
			{
				Log.e("Saggitarius", "Context is null. Check reference");
			}
		}
		else
		{
			// Mockup responses in debug mode skip the factory: an empty LinearLayout is wrapped
			// instead of a factory-built view.
			if(Saggitarius.getInstance().isAdvertDebugEnbaled() && pResponse.isMockup())
			{
				rootView = createDebugOverlay(pContext, new LinearLayout(pContext), pResponse);
			}
			else
			{
				// Reflective instantiation needs a no-argument constructor on the factory class,
				// and its failures propagate through throws Exception.
				ISaggitariusFactory factory = (ISaggitariusFactory) AdvertType.ADVERT_TYPE.getAdvertTypeBasedOnId(pResponse.getType()).getFactoryClass().newInstance();
				rootView = factory.makeAdvertView(pContext, pResponse, pConfig, pViewParent, pAdvertViewConfig, pHandler);

				// In debug mode real adverts are wrapped too, so callers get the wrapper rather
				// than the factory view. A null view stays null because createDebugOverlay returns
				// null for it.
				if(Saggitarius.getInstance().isAdvertDebugEnbaled())
				{
					rootView = createDebugOverlay(pContext, rootView, pResponse);
				}
			}
		}

		return rootView;
	}

	/**
	 * Metoda umożliwiająca otrzymanie gotowego widoku na podstawie
	 * obiektu {@link Response} i zdeserializowanych danych reklamowych, np. html banera
	 * @param pContext kontekst aplikacyjny
	 * @param pResponse obiekt {@link Response}
	 * @param pAdvertViewConfig konfiguracja widoku reklamy
	 * @return wygenerowany widok reklamy
	 */
	public static View fillAdvertView(Context pContext, Response pResponse, SaggitariusConfig pConfig, IAdvertViewConfig pAdvertViewConfig, View pView, SaggitariusAdvertClickHandler pHandler) throws Exception {
		View view = null;

		if(pResponse == null)
		{
			if(Saggitarius.getInstance().isLogsEnabled())
			{
				Log.e("Saggitarius", "Response is null. Check return from webservice");
			}
		}
		else if(pContext == null)
		{
			if(Saggitarius.getInstance().isLogsEnabled())
			{
				Log.e("Saggitarius", "Context is null. Check reference");
			}
		}
		else
		{
			ISaggitariusFactory factory = (ISaggitariusFactory) AdvertType.ADVERT_TYPE.getAdvertTypeBasedOnId(pResponse.getType()).getFactoryClass().newInstance();
			view = factory.fillView(pContext, pResponse, pConfig, pAdvertViewConfig, pView, pHandler);
		}

		return view;
	}

	public static View createDebugOverlay(final Context pContext, final View pAdvertView, final Response pResponse)
	{
		ViewGroup viewWrapper = (ViewGroup) LayoutInflater.from(pContext).inflate(R.layout.overlay_layout, null, false);

		if(pAdvertView == null)
		{
			viewWrapper = null;
		}
		else
		{
			viewWrapper.addView(pAdvertView);
			final ViewGroup viewWrapperFinal = viewWrapper;
			// Sizes are read only after the first global layout, because before layout getWidth
			// and getHeight report 0.
			viewWrapper.getViewTreeObserver().addOnGlobalLayoutListener(
			new ViewTreeObserver.OnGlobalLayoutListener()
			{
					@Override
					public void onGlobalLayout()
					{
						// Unregistering first keeps this to one run. Adding the overlay triggers
						// another layout pass, which would otherwise add a second overlay.
						viewWrapperFinal.getViewTreeObserver().removeOnGlobalLayoutListener(this);

						int refWidth = pAdvertView.getWidth();
						int refHeight = pAdvertView.getHeight();

						int width = 0;
						int height = 0;

						// Only these two type groups get sizes, and for any other type width and
						// height stay 0. A measured size of 0 falls back to MATCH_PARENT width and
						// a fixed dp height.
						if(AdvertType.isAdvertNative300x100(pResponse.getType()))
						{
							width = (refWidth != 0) ? refWidth : LinearLayout.LayoutParams.MATCH_PARENT;
							// applyDimension converts dp to pixels and the cast truncates, so 100
							// dp at density 2.0 gives 200 px.
							height = (refHeight != 0) ? refHeight : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, pContext.getResources().getDisplayMetrics());
						}
						else if(AdvertType.isAdvertRectangle300x250(pResponse.getType()))
						{
							width = (refWidth != 0) ? refWidth : LinearLayout.LayoutParams.MATCH_PARENT;
							height = (refHeight != 0) ? refHeight : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, pContext.getResources().getDisplayMetrics());
						}

						final View mOverlayView = LayoutInflater.from(pContext).inflate(R.layout.overlay_content, null, false);

						TextView tvAdvertType = (TextView) mOverlayView.findViewById(R.id.advertType);
						// The label shows slot, type name and numeric type; slot top with type 5
						// reads [top] 'NAME' (5), where NAME comes from getTypeEnum.
						tvAdvertType.setText("["+pResponse.getSlot()+"]" + " \'"+ pResponse.getTypeEnum() +"\' (" + pResponse.getType() + ")");

						ImageButton buttonClose = (ImageButton) mOverlayView.findViewById(R.id.button_close);
						buttonClose.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Closing removes only the overlay panel, and the advert stays
								// inside the wrapper.
								viewWrapperFinal.removeView(mOverlayView);
							}
						});

						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
						layoutParams.gravity = Gravity.CENTER;

						mOverlayView.setLayoutParams(layoutParams);
						// Copying the advert's padding lines the panel up with the advert content.
						mOverlayView.setPadding(pAdvertView.getPaddingLeft(), pAdvertView.getPaddingTop(), pAdvertView.getPaddingRight(), pAdvertView.getPaddingBottom());

						// Mockups get a blue panel with the debug text, and the wrapped view's
						// children are cleared. That cast needs pAdvertView to be a ViewGroup,
						// which holds for the LinearLayout that createAdvertView passes on its
						// mockup path. Real adverts get green.
						if(pResponse.isMockup())
						{
							mOverlayView.setBackgroundColor(ContextCompat.getColor(pContext, R.color.DEBUG_BLUE));
							TextView infoTextView = (TextView) mOverlayView.findViewById(R.id.debugMessage);
							infoTextView.setText(pResponse.getDebugString());
							((ViewGroup) pAdvertView).removeAllViews();
						}
						else
						{
							mOverlayView.setBackgroundColor(ContextCompat.getColor(pContext, R.color.DEBUG_GREEN));
						}

						viewWrapperFinal.addView(mOverlayView);

					}
				});
		}
		return viewWrapper;
	}
}
