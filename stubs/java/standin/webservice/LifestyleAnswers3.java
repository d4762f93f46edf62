// Part of the plain stand-in for the vendor's web service (see StandInWebService): a small server on loopback for the tests, not part of the app.
package standin.webservice;

/**
 * Stand-in web service (see {@link StandInWebService}): lifestyle answers of session 6. A car's
 * trouble conditions in its "il" list (CarIssueItemListParser: "cii" with type iti, description
 * ides, date idu, details idet, and the error codes "ecl" of "ceci": code ec, details ed, date edu).
 */
final class LifestyleAnswers3 {

    private LifestyleAnswers3() {
    }

    static void addCarIssues(LifestyleState.Car car, XmlElement list, String now) {
        for (LifestyleState.CarIssue issue : car.getIssues()) {
            XmlElement item = list.child("cii")
                    .set("iti", issue.type)
                    .set("ides", issue.description)
                    .set("idu", now)
                    .set("idet", issue.errorDetails);
            item.child("ecl").child("ceci")
                    .set("ec", issue.errorCode)
                    .set("ed", issue.errorDetails)
                    .set("edu", now);
        }
    }
}
