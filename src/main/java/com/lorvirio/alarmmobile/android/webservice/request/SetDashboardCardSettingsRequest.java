/*
 * Serialises the user's dashboard card choices into a small XML document and posts it as one field
 * under SetDashboardCardSettings; the reply is parsed into a SetDashboardCardSettingsResponse. The
 * whole payload is assembled in the constructor, so the list's contents at construction time are
 * what gets sent.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.SetDashboardCardSettingsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.DashboardCardListItem;
import com.lorvirio.alarmmobile.android.webservice.response.SetDashboardCardSettingsResponse;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetDashboardCardSettingsRequest extends BaseTokenRequest<SetDashboardCardSettingsResponse>
{
     public SetDashboardCardSettingsRequest(int customerId, ArrayList<DashboardCardListItem> cardPreferences)
     {
         super(customerId);

         StringBuilder xmlBuilder = new StringBuilder();
         xmlBuilder.append("<dcp>");
         xmlBuilder.append("<ndcpl>");

         // The loop writes one self-closing ndcp element per item, in list order. For example, one
         // selected, non-editable card whose type prints as 7 gives <dcp><ndcpl><ndcp s="true"
         // iue="false" dct="7" /></ndcpl></dcp>. An empty list yields only the wrappers, and a
         // null list throws a NullPointerException.
         for(DashboardCardListItem item: cardPreferences)
         {
             xmlBuilder.append("<ndcp ");
             // Each attribute value is appended in its string form, so booleans become true or
             // false.
             xmlBuilder.append("s").append("=\"");
             xmlBuilder.append(item.isSelected()).append("\" ");
             xmlBuilder.append("iue").append("=\"");
             xmlBuilder.append(item.isUserEditable()).append("\" ");
             xmlBuilder.append("dct").append("=\"");
             xmlBuilder.append(item.getCardType()).append("\" />");
         }

         // These closing tags match the two opened before the loop, so the document stays balanced
         // even with zero items.
         xmlBuilder.append("</ndcpl>");
         xmlBuilder.append("</dcp>");

         setPostData("DashboardCardPreferencesXml", xmlBuilder.toString());
    }

    @Override
    protected String getAction()
    {
        return "SetDashboardCardSettings";
    }

    @Override
    protected SetDashboardCardSettingsResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
    {
        SetDashboardCardSettingsResponseParser parser = new SetDashboardCardSettingsResponseParser();
        return parser.parse(xpp);
    }
}
