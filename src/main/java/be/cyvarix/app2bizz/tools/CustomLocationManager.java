/*
 * Wraps the Android LocationManager for subclasses, which receive fixes through locationChanged
 * and handle the settings button through userClickedSettings. Construction checks that GPS or
 * network location is on, fills a Criteria, picks the best enabled provider and seeds
 * lastKnownLocation. After that, activate registers this listener for updates and deactivate
 * removes it. Every incoming fix is forwarded to the subclass, while the static lastKnownLocation
 * changes only when isBetterLocation prefers the new fix.
 */
package be.cyvarix.app2bizz.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import be.cyvarix.app2bizz.belrobotics.R;

import java.util.List;

public abstract class CustomLocationManager implements LocationListener 
{

	private String bestAvailableProvider;
	private final Criteria criteria = new Criteria();
	private LocationManager locationManager;
	private Context mContext;

	/**
	 * Static, so it is shared by every instance and outlives any single manager;
	 * getLastKnownLocation, searchAnyLastLocation fallbacks and onLocationChanged all write it.
	 */
	public static Location lastKnownLocation;

	private static final int TWO_MINUTES = 1000 * 60 * 2;
	/**
	 * Update interval in milliseconds and minimum movement in metres, both passed to
	 * requestLocationUpdates in activate.
	 */
	private final int minTime = 1000;
	private final int minDistance = 1;

	/**
	 * If GPS and network are both off, a dialog is shown and instantiate is skipped, which leaves
	 * criteria at its defaults and no provider chosen. Otherwise instantiate may call
	 * onLocationChanged, and so the subclass's locationChanged, before the subclass's own field
	 * initialisers have run.
	 */
	public CustomLocationManager(Context context, int accuracy, int power, boolean altitude, boolean bearing, boolean speed, boolean cost) 
	{	
		mContext = context;
		locationManager = (LocationManager) mContext.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

		if (checkServicesEnabled()) 
		{
			instantiate(accuracy, power, altitude, bearing, speed, cost);
		}
	}

	/**
	 * Defaults: fine accuracy, low power, no altitude, bearing or speed, and cost allowed.
	 */
	public CustomLocationManager(Context context) 
	{	
		this(context, Criteria.ACCURACY_FINE, Criteria.POWER_LOW, false, false, false, true);
	}

	public void instantiate(int accuracy, int power, boolean altitude, boolean bearing, boolean speed, boolean cost) 
	{
		criteria.setAccuracy(accuracy);
		criteria.setPowerRequirement(power);
		criteria.setAltitudeRequired(altitude);
		criteria.setBearingRequired(bearing);
		criteria.setSpeedRequired(speed);
		criteria.setCostAllowed(cost);

		
		// An IllegalArgumentException during provider lookup falls back to whatever last fix any
		// enabled provider holds.
		try
		{
			getBestAvailableProvider();
	
			Location loc = getLastKnownLocation();
	
			if (loc != null && locationManager != null) 
			{
				onLocationChanged(loc);
			}
		}
		catch(IllegalArgumentException e)
		{
			e.printStackTrace();
			lastKnownLocation = searchAnyLastLocation();
		}
	}

	public String getBestAvailableProvider() 
	{	
		// Passing true limits the choice to enabled providers. The result is null when none
		// matches, and it is cached in the field that activate and providerEnabled read.
		bestAvailableProvider = locationManager.getBestProvider(criteria, true);
		return bestAvailableProvider;
	}

	public Location getLastKnownLocation() 
	{
		Location location = null;

		try 
		{
			// Returns the static field rather than the local, so when both lookups find nothing
			// the previously stored fix (possibly null) comes back. An exception from the lookup
			// returns null.
			Location presumedLast = locationManager.getLastKnownLocation(getBestAvailableProvider());

			if (presumedLast == null) 
			{
				presumedLast = searchAnyLastLocation();

				if (presumedLast != null) 
				{
					lastKnownLocation = presumedLast;
				}
			} 
			else
			{
				lastKnownLocation = presumedLast;
			}
		} 
		catch (NullPointerException | IllegalArgumentException e) 
		{	
			return location;
		}

		return lastKnownLocation;
	}

	public Location searchAnyLastLocation() 
	{
		Location location = null;

		List<String> providers = locationManager.getProviders(true);
		
		if (providers != null && providers.size() > 0) 
		{

			// Walks the enabled providers from last to first and returns the first non-null fix,
			// without comparing age or accuracy.
			for(int i = providers.size() - 1; i >= 0; i --) 
			{
				location = locationManager.getLastKnownLocation(providers.get(i));

				if (location != null) 
				{
					return location;
				}
			}
		}
		
		return location;
	}

	/**
	 * Worked example: a fix that is 90 s newer and 20 m less accurate is accepted only if both
	 * fixes come from the same provider, and one that is 250 m less accurate is rejected. The
	 * float difference is truncated to int, so accuracies under 1 m apart count as equal.
	 */
	public boolean isBetterLocation(Location location, Location currentBestLocation) 
	{
		if (currentBestLocation == null) 
		{
			return true;
		}

		// Check whether the new location fix is newer or older
		long timeDelta = location.getTime() - currentBestLocation.getTime();
		boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
		boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
		boolean isNewer = timeDelta > 0;

		// If it's been more than two minutes since the current location, use the new location
		// because the user has likely moved
		if (isSignificantlyNewer) 
		{
			return true;
		} 
		else if (isSignificantlyOlder)
		{
			// If the new location is more than two minutes older, it must be worse
			return false;
		}

		// Check whether the new location fix is more or less accurate
		int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;
		boolean isSignificantlyLessAccurate = accuracyDelta > 200;

		// Check if the old and new location are from the same Provider
		boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

		// Determine location quality using a combination of timeliness and accuracy
		if (isMoreAccurate) 
		{
			return true;
		} 
		else if (isNewer && !isLessAccurate)
		{
			return true;
		} 
		else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider)
		{
			return true;
		}

		return false;
	}

	private boolean isSameProvider(String provider1, String provider2) 
	{

		if (provider1 == null)
		{
			return provider2 == null;
		}

		return provider1.equals(provider2);
	}

	/**
	 * Returns false only when both the GPS and network providers are off. The dialog does not
	 * block, so the constructor carries on without waiting for the user.
	 */
	private boolean checkServicesEnabled()
	{
		boolean enabled = true;

		if (	!locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER ) &&
				!locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER )
		) 
		{
			new AlertDialog.Builder(mContext)
			.setMessage(mContext.getString(R.string.noLocalisationServicesEnabled))
			.setCancelable(true)
			.setPositiveButton(mContext.getString(R.string.settings), 
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog,int which) {
					userClickedSettings(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				}
			}).show();

			enabled = false;
		}

		return enabled;
	}

	public abstract void locationChanged(Location loc);
	public abstract void userClickedSettings(Intent i);

	/**
	 * With a provider, this listener receives fixes every minTime ms or minDistance m. With none,
	 * context must be an Activity whenever showSettings is true, because it is cast in order to
	 * open the location settings.
	 */
	public void activate(Context context, boolean showtoast, boolean showSettings) 
	{

		if(getBestAvailableProvider() != null) 
		{	
			System.out.println(bestAvailableProvider.toString());
			locationManager.requestLocationUpdates(bestAvailableProvider, minTime, minDistance, this);
		} 
		else 
		{

			if (showtoast) 
			{
				Toast.makeText(mContext, "No location available", Toast.LENGTH_SHORT).show();
			}

			if (showSettings) 
			{
				enableLocationSettings((Activity) context);
			}
		}
	}

	/**
	 * Stops the updates registered by activate, so onLocationChanged is no longer called by the
	 * platform.
	 */
	public void deactivate() {
		locationManager.removeUpdates(this);
	}

	public boolean providerEnabled() {
		// Re-queries the best provider first, so the answer reflects providers enabled or disabled
		// since construction.
		return getBestAvailableProvider() != null && locationManager.isProviderEnabled(bestAvailableProvider);
	}

	public void enableLocationSettings(Activity activity)
	{
		Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		activity.startActivity(settingsIntent);
	}

	@Override
	public void onLocationChanged(Location location) 
	{
		// The stored fix is replaced only by a better one, but the subclass is told about every
		// fix, including rejected ones.
		if (isBetterLocation(location, lastKnownLocation)) 
		{
			lastKnownLocation = location;
		}
		locationChanged(location);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{   
	}

	@Override
	public void onProviderEnabled(String provider) 
	{ 
	}

	@Override
	public void onProviderDisabled(String provider) 
	{
	}

	public LocationManager getLocationManager() {
		return locationManager;
	}

	public void setLocationManager(LocationManager locationManager) {
		this.locationManager = locationManager;
	}
}
